package app.music.player.listener

/** A library page that loads its list again when asked (LibraryFragment asks every page). */
interface OnCompleteListener {
    fun onReload()
}
