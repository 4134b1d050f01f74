package app.music.player.data.local.dao

import android.content.Context
import android.provider.MediaStore
import com.belsavia.lagump3gratis.data.model.Artist
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The device's artists, built from the media store's songs.
 */
object ArtistRepository {

    /**
     * The artist artistId with the artist's songs and albums; without songs the name is empty.
     */
    fun getArtistById(context: Context, artistId: Int): Artist {
        val songs = SongCursor.getSongs(context, MediaStore.Audio.AudioColumns.ARTIST_ID + " = ?", arrayOf(artistId.toString()))
        return toArtist(artistId, songs)
    }

    /**
     * The artists whose name holds text (case-insensitive for ASCII), ordered by name.
     */
    fun searchArtists(context: Context, text: String): List<Artist> =
        SongCursor.getSongs(context, MediaStore.Audio.AudioColumns.ARTIST + " LIKE ?", arrayOf("%$text%"))
            .groupBy { it.artistId }
            .map { (id, artistSongs) -> toArtist(id, artistSongs) }
            .sortedBy { it.name }

    private fun toArtist(artistId: Int, songs: List<Song>): Artist =
        Artist(artistId, songs.firstOrNull()?.artist ?: "", AlbumRepository.groupByAlbum(songs), songs)
}
