package app.music.player.data.local.dao

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Robolectric

/** The device's media store for tests: four audio files (one not music), two albums, artists and genres. */
object MediaStoreHost {

    /** The "media" authority as a device's media store answers it, from an in-memory database. */
    class FakeMediaStore : ContentProvider() {
        val db: SQLiteDatabase = SQLiteDatabase.create(null)

        override fun onCreate(): Boolean {
            db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY, title, track, year, duration, _data, " +
                    "date_modified, album_id INTEGER, album, artist_id INTEGER, artist, is_music, genre_id INTEGER)")
            db.execSQL("CREATE VIEW members AS SELECT _id AS audio_id, * FROM audio")
            db.execSQL("CREATE TABLE genres(_id INTEGER PRIMARY KEY, name)")
            return true
        }

        // external/audio/media, external/audio/genres and external/audio/genres/<id>/members
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val path = uri.pathSegments
            return if (path.size == 5) db.query("members", projection, "genre_id = ? AND ($selection)",
                    arrayOf(path[3]) + args.orEmpty(), null, null, order)
            else db.query(if (path[2] == "media") "audio" else "genres", projection, selection, args, null, null, order)
        }

        // A file's row (external/audio/media/<id>) is audio; rows are added and removed as the app saves a tone.
        override fun getType(uri: Uri): String? = if (uri.pathSegments.size == 4) "audio/mpeg" else null
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            values!!.keySet().retainAll(setOf("title", "year", "_data", "album", "artist", "is_music"))
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values))
        }
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("audio", selection, args)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    fun fill() {
        val db = Robolectric.setupContentProvider(FakeMediaStore::class.java, "media").db
        // id, title, album id, album, artist id, artist, is_music, genre id
        for (row in listOf(arrayOf(1, "Gamma", 10, "Blue Sky", 20, "Nora", 1, 30),
                arrayOf(2, "Beta", 10, "Blue Sky", 21, "Omar", 1, 31),
                arrayOf(3, "Alpha", 11, "Red Road", 20, "Nora", 1, 30),
                arrayOf(4, "Ring", 10, "Blue Sky", 20, "Nora", 0, 30))) {
            db.execSQL("INSERT INTO audio VALUES (?, ?, 1, 2001, 180000, '/music/' || ?2, 5, ?, ?, ?, ?, ?, ?)", row)
        }
        db.execSQL("INSERT INTO genres VALUES (31, 'Rock'), (30, 'Jazz')")
    }
}
