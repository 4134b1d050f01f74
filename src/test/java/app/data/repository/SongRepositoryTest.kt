/*
 * Robolectric tests of SongRepository's local storage. One test adds a favourite, finds it by
 * video id, lists it and deletes it. The other fills the play queue and inserts into it at the
 * sort position kept in AppPreferences. Every repository call answers through a listener, so each
 * helper stores the answer and spins the main looper with awaitMain until it arrives.
 */
package app.data.repository

import app.callback.OnCompleteListener
import app.callback.listener.BooleanCallback
import app.callback.listener.OnInsertDbListener
import app.callback.listener.OnQueryListListener
import app.callback.listener.OnSongItemListener
import app.utils.AppPreferences
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SongRepositoryTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = SongRepository(app)

    /**
     * The songs differ only by video id, which also goes into the title and the file path, so
     * assertions can compare ids alone.
     */
    private fun song(videoId: String) = Song(0L, "Song $videoId", 0, 0, 1000, "/music/$videoId.mp3", 0, 1,
            "Album", 2, "Artist", videoId, "", 0, 0, true, false, "")

    private fun favorite(videoId: String): FavoriteSong? {
        var result: FavoriteSong? = null
        var done = false
        repository.fetchFavoriteByVideoId(videoId, object : OnSongItemListener {
            override fun onFavoriteLoaded(favoriteSong: FavoriteSong?) { result = favoriteSong; done = true }
        })
        awaitMain { done }
        return result
    }

    private fun queue(): List<String>? {
        var result: List<String>? = null
        repository.fetchSongList(object : OnQueryListListener {
            override fun onListLoaded(songs: List<Song>) { result = songs.map { it.videoId } }
        })
        awaitMain { result != null }
        return result
    }

    @Test
    fun favouritesAreAddedFoundListedAndRemoved() {
        var added = false
        repository.addFavoriteSong(song("f1"), object : BooleanCallback {
            override fun onCompleted(result: Boolean) { added = result }
        })
        // Waits for a true result; a false one would keep it waiting until awaitMain times out.
        awaitMain { added }
        assertEquals("Song f1", favorite("f1")!!.title)

        var favourites: List<Song>? = null
        repository.fetchFavoriteList(object : OnQueryListListener {
            override fun onListLoaded(songs: List<Song>) { favourites = songs }
        })
        awaitMain { favourites != null }
        assertEquals(listOf("f1"), favourites!!.map { it.videoId })

        var removed = false
        repository.deleteFavoriteById("f1", object : BooleanCallback {
            override fun onCompleted(result: Boolean) { removed = result }
        })
        awaitMain { removed }
        // After the delete, the lookup still calls back, with null.
        assertNull(favorite("f1"))
    }

    @Test
    fun aListInsertedAtTheSortIndexLandsAfterIt() {
        var replaced = false
        repository.replaceSongList(listOf(song("a"), song("b"), song("c")), object : OnCompleteListener {
            override fun onComplete() { replaced = true }
        })
        awaitMain { replaced }
        // Sort position 1 on a, b, c puts inserted songs just after b, at index 2, as the next
        // assertion shows.
        AppPreferences.getInstance(app).setSortPosition(1)

        var heard: List<String>? = null
        var calls = 0
        val inserted = object : OnInsertDbListener {
            // Each insert callback counts itself and then reads the queue again, so heard is set
            // only once the new rows exist.
            override fun onInserted() { calls++; repository.fetchSongList(object : OnQueryListListener {
                override fun onListLoaded(songs: List<Song>) { heard = songs.map { it.videoId } }
            }) }
        }
        repository.addSongsAtPosition(listOf(song("x"), song("y")), inserted)

        awaitMain { heard != null }
        assertEquals(listOf("a", "b", "x", "y", "c"), heard)

        // One song, once with a listener and once without one.
        heard = null
        repository.replaceSongsAtPosition(song("z"), inserted)
        awaitMain { heard != null }
        // With the sort position still 1, the single song also lands at index 2, ahead of the
        // earlier x and y.
        assertEquals(listOf("a", "b", "z", "x", "y", "c"), heard)
        // With no listener nothing reports this insert, so the test polls the queue until it holds
        // 7 songs.
        repository.replaceSongsAtPosition(song("w"), null)
        awaitMain { queue()!!.size == 7 }
        // Only the two inserts that were given a listener reached it.
        assertEquals(2, calls)
    }
}
