/*
 * Receives one song, or null when there is none.
 */
package app.callback.listener

import com.belsavia.lagump3gratis.data.model.Song

interface OnSongListener {
    fun onSongLoaded(song: Song?)
}
