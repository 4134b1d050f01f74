/*
 * Receives a single song, which may be null.
 */
package app.music.core.listener.callback

import com.belsavia.lagump3gratis.data.model.Song

interface OnSongListener {
    fun onSongLoaded(song: Song?)
}
