package app.music.player.data.local.dao

import android.content.Context
import android.provider.MediaStore
import com.belsavia.lagump3gratis.data.model.Genre
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The media store's genres and their songs.
 */
object GenreRepository {

    /**
     * Every genre of the device, ordered by name.
     */
    fun getAllGenres(context: Context): List<Genre> {
        val genres = ArrayList<Genre>()
        val projection = arrayOf(MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME)
        context.contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Genres.NAME)?.use { cursor ->
            while (cursor.moveToNext()) {
                genres.add(Genre(cursor.getInt(0), cursor.getString(1) ?: ""))
            }
        }
        return genres
    }

    /**
     * The music of genre genreId, read from the genre's members table.
     */
    fun getSongsByGenre(context: Context, genreId: Int): List<Song> =
        SongCursor.getSongs(
            context,
            MediaStore.Audio.Genres.Members.getContentUri("external", genreId.toLong()),
            MediaStore.Audio.Genres.Members.AUDIO_ID,
            null,
            null
        )
}
