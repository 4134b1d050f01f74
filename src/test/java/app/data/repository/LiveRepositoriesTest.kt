/*
 * Robolectric tests of the online data path against a local ContentServer, whose base URL reaches
 * the code through a system property. They cover SongLoader fetching and saving the remote config,
 * MusicRepository reading categories from that config, and SongRepository paging live songs. Each
 * helper starts an asynchronous call, keeps the callback's answer in a local variable and spins
 * the main looper with awaitMain until the answer arrives. The category tests call loadConfig
 * first, because the config has to be stored before categories can be read.
 */
package app.data.repository

import app.callback.LoadingListener
import app.callback.listener.OnFetchLiveSongListener
import app.music.player.common.listener.CategoryListener
import app.server.ContentServer
import app.utils.AppConfig
import app.utils.AppPreferences
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.CategoryItem
import com.belsavia.lagump3gratis.data.model.Song
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LiveRepositoriesTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val server = ContentServer().start()

    @Before
    fun pointAtServer() {
        // Set before any request is built, so the code under test sends its requests to the local
        // server.
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
    }

    @After
    fun stopServer() {
        server.stop()
        // Cleared so a later test does not inherit this server's address.
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    private fun loadConfig(): String {
        // Empty until a callback fires, and that is exactly what awaitMain waits on.
        var result = ""
        SongLoader(app).apply {
            setCallback(object : LoadingListener {
                override fun onStartLoading() {}
                override fun showLoading(message: String, percentage: Int, indeterminate: Boolean) {}
                override fun onSuccess() { result = "success" }
                override fun onFailed() { result = "failed" }
            })
            loadSongsFromServer()
        }
        awaitMain { result.isNotEmpty() }
        return result
    }

    private fun fetchCategories(): List<CategoryItem>? {
        var result: List<CategoryItem>? = null
        var done = false
        MusicRepository(app).fetchLiveCategories(object : CategoryListener {
            override fun onSuccess(items: List<CategoryItem>) { result = items; done = true }
            override fun onFailed() { done = true }
        })
        awaitMain { done }
        return result
    }

    @Test
    fun songLoaderSavesTheConfigAndFallsBackToItWhenTheServerIsDown() {
        val port = server.port
        // Before any config has been saved, a load against the stopped server must fail.
        server.stop()
        assertEquals("failed", loadConfig())
        // Restarting on the same port keeps the base URL property valid.
        val restarted = ContentServer(requestedPort = port).start()
        try {
            assertEquals("success", loadConfig())
            // The successful load must have stored the category list in preferences.
            assertTrue(AppPreferences.getInstance(app).getData().contains("cat_list"))
        } finally {
            restarted.stop()
        }
        // The restarted server is stopped by now, so this success can only come from the saved
        // config.
        assertEquals("success", loadConfig())
    }

    @Test
    fun fetchLiveCategoriesGivesTheServersCategories() {
        loadConfig()

        val categories = fetchCategories()!!

        // take(1) lets the server list more categories while pinning the first one to pop.
        assertEquals(listOf("pop"), categories.take(1).map { it.id })
        assertTrue(app.isSearchActive())
        assertEquals("report@example.org", app.email_report)
    }

    @Test
    fun fetchLiveCategoriesFailsOnAnEmptyOrMalformedAnswer() {
        loadConfig()
        // Neither answer yields categories: one carries a valid base64 data field that the code
        // still rejects, the other is not base64 at all, and both must reach onFailed.
        for (answer in listOf("{\"data\":\"e30=\"}", "{\"data\":\"not base64!\"}")) {
            // Port 0 lets the system choose a free port, which is read back from fake.address.
            val fake = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            fake.createContext("/") { exchange ->
                exchange.sendResponseHeaders(200, answer.length.toLong())
                exchange.responseBody.use { it.write(answer.toByteArray()) }
            }
            fake.start()
            // Replaces the ContentServer URL for the rest of this test; the @After clears it.
            System.setProperty(AppConfig.BASE_URL_SETTING, "http://127.0.0.1:${fake.address.port}/")
            try {
                assertEquals(null, fetchCategories())
            } finally {
                fake.stop(0)
            }
        }
    }

    @Test
    fun loadLiveSongsGivesAPageWithTheNextPageAndTotalPage() {
        var page: List<Any>? = null
        SongRepository(app).loadLiveSongs(2, "pop", true, object : OnFetchLiveSongListener {
            override fun onFetched(isMore: Boolean, songs: List<Song>, currentPage: Int, totalPage: Int) {
                // Packs five facts into one list so that a single assertEquals checks them; the
                // empty list from onFailed makes that check fail.
                page = listOf(isMore, songs.size, currentPage, totalPage, songs[0].data.startsWith(server.baseUrl))
            }
            override fun onFailed() { page = emptyList() }
        })
        awaitMain { page != null }

        // Page 2 of 2 holds the last 3 songs and is appended; the next page to ask for is 3.
        assertEquals(listOf(true, 3, 3, 2, true), page)
    }
}
