/*
 * Tests the album, artist and genre repositories against the fake media store that MediaStoreHost
 * fills before each test. The store holds four audio rows, one of them flagged as not music,
 * spread over two albums, two artists and two genres.
 */
package app.music.player.data.local.dao

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaStoreRepositoriesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fillMediaStore() = MediaStoreHost.fill()

    @Test
    fun albumQueryReturnsThatAlbumsSongs() {
        // Artist -1 applies no artist filter; the non-music row of album 10 is left out, and
        // titles come back sorted rather than in id order.
        val album = AlbumRepository.getAlbums(context, 10, -1)
        assertEquals("Blue Sky", album.title)
        assertEquals(listOf("Beta", "Gamma"), album.songs.map { it.title })
        val song = album.songs[1]
        // A song's video id is its media id as text, and its artwork is the album-art URI built
        // from album id 10.
        assertEquals(listOf(1L, "/music/Gamma", "1", "content://media/external/audio/albumart/10", "Nora"),
            listOf(song.id, song.data, song.videoId, song.artwork, song.artist))

        // Artist 20 narrows album 10 down to that artist's one song.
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
        // Genre 30 gives ids 3 then 1, matching title order Alpha, Gamma, and again drops the
        // non-music row.
        assertEquals(listOf(3L, 1L), GenreRepository.getSongsByGenre(context, 30).map { it.id })
    }

    @Test
    fun searchFindsMatchingAlbumAndArtist() {
        // Matching ignores case: road finds album 11 and MAR finds artist 21.
        assertEquals(listOf(11), AlbumRepository.searchAlbums(context, "road").map { it.id })
        assertEquals(listOf(21), ArtistRepository.searchArtists(context, "MAR").map { it.id })
    }
}
