/*
 * Receives a single song, which may be null.
 */
package app.media.core.listener.song

import com.belsavia.lagump3gratis.data.model.Song

interface OnSongListener {
    fun onSong(song: Song?)
}
