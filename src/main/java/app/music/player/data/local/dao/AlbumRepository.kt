package app.music.player.data.local.dao

import android.content.Context
import android.provider.MediaStore
import com.belsavia.lagump3gratis.data.model.Album
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The device's albums, built from the media store's songs.
 */
object AlbumRepository {

    /**
     * The album albumId with its songs. An artistId of -1 (search opens albums so) keeps every
     * artist's songs of the album; any other keeps only that artist's.
     */
    fun getAlbums(context: Context, albumId: Int, artistId: Int): Album {
        val songs = if (artistId == -1) {
            SongCursor.getSongs(context, MediaStore.Audio.AudioColumns.ALBUM_ID + " = ?", arrayOf(albumId.toString()))
        } else {
            SongCursor.getSongs(
                context,
                MediaStore.Audio.AudioColumns.ALBUM_ID + " = ? AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + " = ?",
                arrayOf(albumId.toString(), artistId.toString())
            )
        }
        return Album(albumId, songs.firstOrNull()?.albumName ?: "", songs)
    }

    /**
     * The albums whose name holds text (case-insensitive for ASCII), ordered by name.
     */
    fun searchAlbums(context: Context, text: String): List<Album> =
        groupByAlbum(SongCursor.getSongs(context, MediaStore.Audio.AudioColumns.ALBUM + " LIKE ?", arrayOf("%$text%")))

    /**
     * One album per album id of songs, ordered by name, each with its songs in their given order.
     */
    internal fun groupByAlbum(songs: List<Song>): List<Album> =
        songs.groupBy { it.albumId }
            .map { (id, albumSongs) -> Album(id, albumSongs[0].albumName, albumSongs) }
            .sortedBy { it.title }
}
