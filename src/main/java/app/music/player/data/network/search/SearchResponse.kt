package app.music.player.data.network.search

import com.belsavia.lagump3gratis.data.model.Album
import com.belsavia.lagump3gratis.data.model.Artist
import com.belsavia.lagump3gratis.data.model.Song

/**
 * What one search finds: the songs (which may be missing), then the device's artists and albums
 * whose names hold the text.
 */
class SearchResponse private constructor(
    val songs: List<Song>?,
    val artists: List<Artist>,
    val albums: List<Album>
) {

    companion object {
        @JvmStatic
        fun create(songs: List<Song>?, artists: List<Artist>, albums: List<Album>): SearchResponse =
            SearchResponse(songs, artists, albums)
    }
}
