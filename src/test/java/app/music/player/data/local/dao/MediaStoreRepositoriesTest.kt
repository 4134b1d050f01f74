package app.music.player.data.local.dao

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaStoreRepositoriesTest {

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

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fillMediaStore() {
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

    @Test
    fun albumQueryReturnsThatAlbumsSongs() {
        val album = AlbumRepository.getAlbums(context, 10, -1)
        assertEquals("Blue Sky", album.title)
        assertEquals(listOf("Beta", "Gamma"), album.songs.map { it.title })
        val song = album.songs[1]
        assertEquals(listOf(1L, "/music/Gamma", "1", "content://media/external/audio/albumart/10", "Nora"),
            listOf(song.id, song.data, song.videoId, song.artwork, song.artist))

        assertEquals(listOf("Gamma"), AlbumRepository.getAlbums(context, 10, 20).songs.map { it.title })
    }

    @Test
    fun artistQueryReturnsThatArtistsSongsAndAlbums() {
        val artist = ArtistRepository.getArtistById(context, 20)
        assertEquals("Nora", artist.name)
        assertEquals(listOf("Alpha", "Gamma"), artist.songs.map { it.title })
        assertEquals(listOf("Blue Sky" to listOf(1L), "Red Road" to listOf(3L)),
            artist.albums.map { album -> album.title to album.songs.map { it.id } })
    }

    @Test
    fun genreQueryReturnsThatGenresSongs() {
        assertEquals(listOf(30 to "Jazz", 31 to "Rock"), GenreRepository.getAllGenres(context).map { it.id to it.name })
        assertEquals(listOf(3L, 1L), GenreRepository.getSongsByGenre(context, 30).map { it.id })
    }

    @Test
    fun searchFindsMatchingAlbumAndArtist() {
        assertEquals(listOf(11), AlbumRepository.searchAlbums(context, "road").map { it.id })
        assertEquals(listOf(21), ArtistRepository.searchArtists(context, "MAR").map { it.id })
    }
}
