/*
 * Receives the list of songs a query found.
 */
package app.callback.listener

import com.belsavia.lagump3gratis.data.model.Song

interface OnQueryListListener {
    fun onListLoaded(songs: List<Song>)
}
