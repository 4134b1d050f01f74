/*
 * Drives LiveViewModel and LibraryViewModel against a local ContentServer, after @Before has had
 * SongLoader load its config. Both view models answer through LiveData. Each test observes that
 * LiveData forever, triggers a load, spins the main looper until a state that ends the load
 * appears, and then compares the recorded states, page numbers and song counts. Before searching,
 * the search test feeds the decoded Top answer to App.loadConfig, because the search settings come
 * from that config.
 */
package app.viewmodel

import app.callback.LoadingListener
import app.data.repository.SongLoader
import app.data.repository.awaitMain
import app.network.core.LoadResult
import app.network.core.state.LoadState
import app.server.ContentServer
import app.utils.AppConfig
import app.utils.DataDecoder
import com.belsavia.lagump3gratis.data.helper.App
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnlineViewModelsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val server = ContentServer().start()

    @Before
    fun loadConfig() {
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
        // Success and failure both end the wait; the tests then rely on whatever config the load
        // stored.
        var done = false
        SongLoader(app).apply {
            setCallback(object : LoadingListener {
                override fun onStartLoading() {}
                override fun showLoading(message: String, percentage: Int, indeterminate: Boolean) {}
                override fun onSuccess() { done = true }
                override fun onFailed() { done = true }
            })
            loadSongsFromServer()
        }
        awaitMain { done }
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    /** Runs [load] and gives the states [library] posts until one ends the load. */
    private fun results(library: LibraryViewModel, load: () -> Unit): List<LoadResult> {
        val seen = ArrayList<LoadResult>()
        // Observing forever needs no lifecycle owner; removing the observer afterwards stops later
        // loads from adding to this list.
        val observer = androidx.lifecycle.Observer<LoadResult> { seen.add(it) }
        library.liveResult().observeForever(observer)
        load()
        awaitMain { seen.last().state in listOf(LoadState.SUCCESS, LoadState.SUCCESS_MORE, LoadState.ERROR) }
        library.liveResult().removeObserver(observer)
        return seen
    }

    @Test
    fun homeShowsTheCategoriesAndACategoryPagesOnScroll() {
        val live = LiveViewModel(app)
        val states = ArrayList<LoadState>()
        live.getViewState().observeForever { states.add(it.state) }
        // Setting LOADING is what starts the fetch, so the observer sees LOADING and then the
        // answer.
        live.setLoadState(LoadState.LOADING)
        awaitMain { states.last() != LoadState.LOADING }
        val pop = live.getViewState().value!!.tiles!!.first()
        assertEquals(listOf(LoadState.LOADING, LoadState.SUCCESS), states)
        assertEquals("pop" to "Pop", pop.link to pop.name)

        val library = LibraryViewModel(app)
        val first = results(library) { library.loadSongs(1, LoadState.LOADING, pop.link!!, false) }
        assertEquals(listOf(LoadState.LOADING, LoadState.SUCCESS), first.map { it.state })
        // Page 1 of 2 holds 20 songs, and page is the next one to ask for, 2.
        assertEquals(listOf(20, 2, 2), first.last().let { listOf(it.songs!!.size, it.page, it.maxPage) })
        val more = results(library) { library.loadSongs(2, LoadState.LOADING_MORE, "pop", false) }.last()
        // Asking for page 2 as LOADING_MORE yields the last 3 songs and a next page of 3.
        assertEquals(listOf(LoadState.SUCCESS_MORE, 3, 3), listOf(more.state, more.songs!!.size, more.page))
    }

    @Test
    fun theKeywordSearchPagesByTokenAtTopsUrlsAndRefusesAnEmptyQuery() {
        val live = LiveViewModel(app)
        live.resourceLiveData.observeForever { }
        live.setLoadState(LoadState.LOADING)
        awaitMain { live.resourceLiveData.value!!.loadState != LoadState.LOADING }
        // Only what is observed loads: Top's JSON, not Home's categories.
        assertNull(live.getViewState().value)
        // What TagFragment does with the answer.
        val top = JSONObject(DataDecoder.decode(JSONObject(live.resourceLiveData.value!!.data!!).optString("data")))
        // The search settings, including the play URL checked below, come from this config.
        app.loadConfig(top.optJSONObject("data_apps"))

        val library = LibraryViewModel(app)
        val first = results(library) { library.searchSongs(LoadState.LOADING, "a") }.last()
        // The first search page holds 20 of the 28 results in all.
        assertEquals(listOf(LoadState.SUCCESS, 20, 28), listOf(first.state, first.songs!!.size, library.totalCount()))
        assertTrue(first.songs!![0].data.startsWith(app.getUrlSearchPlay()!!))
        val next = results(library) { library.fetchSongs(LoadState.LOADING_MORE, "a") }.last()
        // The second page carries the other 8, and an empty next-page token marks the end.
        assertEquals(listOf(LoadState.SUCCESS_MORE, 8, ""), listOf(next.state, next.songs!!.size, library.nextPageToken()))

        // A whitespace-only query and, next, an empty category both end in ERROR.
        assertEquals(LoadState.ERROR, results(library) { library.searchSongs(LoadState.LOADING, " ") }.last().state)
        assertEquals(LoadState.ERROR, results(library) { library.loadSongs(1, LoadState.LOADING, "", true) }.last().state)
    }
}
