/*
 * QueueAdapter passes one to SongRepository.replaceSongList, reloading the queue afterwards.
 */
package app.callback

interface OnCompleteListener {
    fun onComplete()
}
