package app.music.player.data.local.dao

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.belsavia.lagump3gratis.data.model.Song

/**
 * Reads songs from the device's media store. Only music rows are read (no ringtones or notification
 * sounds), ordered by title.
 */
object SongCursor {

    private val albumArtUri = Uri.parse("content://media/external/audio/albumart")

    /**
     * The songs of the audio media table that match selection; null selects all of them. Values are
     * given in selectionArgs.
     */
    fun getSongs(context: Context, selection: String?, selectionArgs: Array<String>?): MutableList<Song> =
        getSongs(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID, selection, selectionArgs)

    /**
     * Reads songs from uri, a table with the audio columns whose song id is in idColumn (a genre's
     * members table keeps it in audio_id).
     */
    internal fun getSongs(context: Context, uri: Uri, idColumn: String, selection: String?, selectionArgs: Array<String>?): MutableList<Song> {
        val projection = arrayOf(
            idColumn,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.TRACK,
            MediaStore.Audio.AudioColumns.YEAR,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.ARTIST
        )
        var where = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0"
        if (selection != null) where += " AND ($selection)"
        val songs = ArrayList<Song>()
        context.contentResolver.query(uri, projection, where, selectionArgs, MediaStore.Audio.AudioColumns.TITLE)?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val albumId = cursor.getInt(7)
                songs.add(
                    Song(
                        id,
                        cursor.getString(1) ?: "",
                        cursor.getInt(2),
                        cursor.getInt(3),
                        cursor.getLong(4),
                        cursor.getString(5) ?: "",
                        cursor.getLong(6),
                        albumId,
                        cursor.getString(8) ?: "",
                        cursor.getInt(9),
                        cursor.getString(10) ?: "",
                        id.toString(),
                        ContentUris.withAppendedId(albumArtUri, albumId.toLong()).toString(),
                        0,
                        0,
                        true,
                        false,
                        ""
                    )
                )
            }
        }
        return songs
    }
}
