package app.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.music.player.data.local.dao.SongCursor
import com.belsavia.lagump3gratis.data.model.Song

/**
 * Finds the songs behind an audio file that another app hands over. Runs off the main thread.
 */
object SongLoader {

    /** The media store's song for a content uri, or for a file path; an unknown file gives none. */
    fun getSongsFromUri(context: Context, uri: Uri): List<Song> = when (uri.scheme) {
        ContentResolver.SCHEME_CONTENT -> SongCursor.getSongs(context, uri, MediaStore.Audio.Media._ID, null, null)
        else -> SongCursor.getSongs(context, MediaStore.Audio.AudioColumns.DATA + " = ?", arrayOf(uri.path ?: ""))
    }
}
