/*
 * Walks the online screens (home categories, keyword tiles, a category's song list, search more
 * and song search) against a local content server whose address is set before @Before launches the
 * main screen. Lists are read with ScreenHost.titles once rows(n) has seen an exact row count.
 * Paging is driven by scrollBy(0, 100_000), which jumps to the list's end. Timed behaviour runs on
 * the main looper's virtual clock, moved by ScreenHost.settle or pause.
 */
package com.belsavia.lagump3gratis.ui

import android.os.Looper
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.network.core.state.LoadState
import app.viewmodel.LibraryViewModel
import app.data.repository.awaitMain
import app.server.ContentServer
import app.utils.AppConfig
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.fragment.live.LiveSearchFragment
import com.belsavia.lagump3gratis.ui.fragment.live.LiveSongFragment
import com.belsavia.lagump3gratis.ui.fragment.live.SearchMoreSongFragment
import com.belsavia.lagump3gratis.ui.fragment.live.SearchSongFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class OnlineScreensTest {

    /**
     * JUnit builds a new instance per test, so each test has its own server, stopped in
     * stopServer.
     */
    private val server = ContentServer().start()
    private lateinit var main: MainActivity

    @Before
    fun launch() {
        // Must come before the launch, since the splash and home screen load from this server as
        // they start.
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
        main = ScreenHost.launch()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    private fun list(): RecyclerView = ScreenHost.screen(main).view!!.findViewById(R.id.recyclerview)

    /** Waits until the shown list has [rows] rows (a header and songs) and gives their titles. */
    private fun rows(rows: Int): List<String?> {
        // An exact count rather than a minimum, so the titles are read only once the expected page
        // has arrived.
        awaitMain { list().adapter!!.itemCount == rows }
        return ScreenHost.titles(list())
    }

    @Test
    fun homeShowsTheCategoriesAndACategoryPagesOnScrollInTheChosenOrder() {
        // More than one row means the categories arrived below the header.
        awaitMain { list().adapter!!.itemCount > 1 }
        assertEquals(listOf(null, "Pop", "Rock", "Acoustic"), ScreenHost.titles(list()))
        ScreenHost.tap(list(), 1)
        val pop = ScreenHost.screen(main) as LiveSongFragment
        // A header and a first page of 20 songs.
        val firstPage = rows(21)

        list().scrollBy(0, 100_000)
        // The second page added 3 songs (24 = 1 + 20 + 3) below the first, which kept its order.
        assertEquals(firstPage, rows(24).take(21))

        pop.onOptionsItemSelected(RoboMenuItem(R.id.action_by_hot))
        val hot = rows(21)
        pop.onOptionsItemSelected(RoboMenuItem(R.id.action_by_new))
        // rows(21) alone would pass at once on the hot list still shown, so this waits until the
        // order changes.
        awaitMain { ScreenHost.titles(list()) != hot }
        // The most played first, then (the saved default) the newest first again.
        assertEquals(listOf("First Love", "Night Market"), hot.subList(1, 3))
        assertEquals(firstPage, rows(21))

        // Back from the song search, a scroll to the end adds the next page once.
        pop.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        ScreenHost.settle()
        main.findNavController(R.id.nav_host_fragment).popBackStack()
        // The same fragment instance must be back on top and resumed before the scroll.
        awaitMain { ScreenHost.screen(main) === pop && pop.isResumed }
        list().scrollBy(0, 100_000)
        rows(24)
        // Another 200 ms of idling leaves the count at 24: the return from search did not make the
        // end load the page twice.
        ScreenHost.settle()
        assertEquals(24, list().adapter!!.itemCount)
    }

    @Test
    fun aKeywordTileOpensItsSongsAndSearchMoreRefusesBlackListedAndEmptyQueriesAndPagesEachSongOnce() {
        ScreenHost.open(main, R.id.nav_top)
        awaitMain { list().adapter!!.itemCount > 1 }
        // A header and three keyword tiles; row 1 is "Rainy days".
        assertEquals(listOf(null, "Rainy days", "Night drive", "Love songs"), ScreenHost.titles(list()))
        ScreenHost.tap(list(), 1)
        assertTrue(ScreenHost.screen(main) is LiveSearchFragment)
        awaitMain { list().adapter!!.itemCount > 1 }

        // A second tap before the screen has moved on opens search more once.
        repeat(2) { ScreenHost.screen(main).onOptionsItemSelected(RoboMenuItem(R.id.action_search)) }
        ScreenHost.settle()
        val more = ScreenHost.screen(main) as SearchMoreSongFragment
        // A query holding a black-listed word is refused with the not_allow_key toast.
        more.onQueryTextSubmit("Worse Word tonight")
        assertEquals(main.getString(R.string.not_allow_key), ShadowToast.getTextOfLatestToast())
        // Whitespace alone counts as an empty query.
        more.onQueryTextSubmit("  ")
        assertEquals(main.getString(R.string.key_search_could_not_be_null), ShadowToast.getTextOfLatestToast())
        // 28 songs hold an "a": a page of 20, then, on scrolling to the end, the other 8 once.
        more.onQueryTextSubmit("a")
        rows(21)
        // To the end, 10 px back, then to the end again: the second arrival must not request the
        // next page once more.
        list().scrollBy(0, 100_000)
        list().scrollBy(0, -10)
        list().scrollBy(0, 10)
        // 29 = header + 28, so the other 8 songs were added once.
        val titles = rows(29)
        ScreenHost.settle()
        assertEquals(29, list().adapter!!.itemCount)
        // 28 distinct titles for 28 songs: no song is listed twice.
        assertEquals(28, titles.filterNotNull().toSet().size)
    }

    @Test
    fun aSongSearchListsTheMatchesOnceTypingPausesWithOneRequest() {
        ScreenHost.screen(main).onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        ScreenHost.settle()
        val search = ScreenHost.screen(main) as SearchSongFragment
        val loads = ArrayList<LoadState>()
        // ViewModelProviders.of(search) gives the view model scoped to the search screen; every
        // state it reports from here on is collected.
        ViewModelProviders.of(search).get(LibraryViewModel::class.java).liveResult().observeForever { loads.add(it.state) }

        search.onQueryTextChange("night")
        pause(600)
        search.onQueryTextChange(" rain ")
        pause(600)
        // 600 ms after "night" nothing loaded, and 600 ms after " rain " still nothing, so each
        // change restarts the wait.
        assertEquals(emptyList<LoadState>(), loads)
        pause(500)
        // 1 100 ms after the last change exactly one request ran, LOADING then SUCCESS, and
        // "night" never loaded.
        awaitMain { loads.size == 2 }
        assertEquals(listOf(LoadState.LOADING, LoadState.SUCCESS), loads)
        // The catalogue's songs with "rain" in title or artist, the newest first (the default order).
        assertEquals(listOf(null, "Rain Dance", "Summer Rain", "Red Rain", "Rain on the Roof"), ScreenHost.titles(list()))
    }

    /**
     * Moves the main looper's virtual clock by [millis] and runs what falls due; no real time
     * passes.
     */
    private fun pause(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
