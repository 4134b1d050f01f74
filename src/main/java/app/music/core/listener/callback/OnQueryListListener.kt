/*
 * Hands back the mutable list of songs a query found.
 */
package app.music.core.listener.callback

import com.belsavia.lagump3gratis.data.model.Song

interface OnQueryListListener {
    fun onQueryResult(songs: MutableList<Song>)
}
