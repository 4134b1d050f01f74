/*
 * Receives a list of songs; it has no failure method.
 */
package app.music.player.common.listener

import com.belsavia.lagump3gratis.data.model.Song

interface SongListener {
    fun onSuccess(songs: List<Song>)
}
