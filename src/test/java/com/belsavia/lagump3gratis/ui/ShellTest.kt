/*
 * Covers the shell around the screens: where the splash leads with the server up, answering with
 * an error, and down; the splash's retry and back; the drawer, share and exit dialog; the games
 * and privacy policy screens; the manifest's entry points for other apps; and what happens past
 * the end of the queue. @Before points the app at this test's server, starts the music service
 * with no songs and resets the view-model factory. Because of that reset, tests that build
 * MainActivity directly, without ScreenHost.launch, still get this test's application.
 */
package com.belsavia.lagump3gratis.ui

import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.support.v4.media.session.PlaybackStateCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.awaitMain
import app.server.ContentServer
import app.utils.AppConfig
import app.utils.AppPreferences
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.activity.SplashActivity
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseButton
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseDrawable.ButtonState
import com.google.android.material.navigation.NavigationView
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import smarttools.bananaone.ui.screen.GamePlayActivity
import java.io.File
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class ShellTest {

    /**
     * JUnit builds a new instance per test, so each test has its own server.
     */
    private val server = ContentServer().start()

    @Before
    fun pointAtServer() {
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
        // The queue test starts the service again with its own two songs.
        MusicServiceHost.start(emptyList())
        ScreenHost.freshViewModels()
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    /** Launches the splash and gives the screen it opens once it has finished. */
    private fun splashOpens(): Intent {
        // The splash finishes on its own once its config step is done, and the intent it last
        // started is the screen it opens.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        awaitMain { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashOpensMainWithTheServerUpAndDown() {
        assertEquals(MainActivity::class.java.name, splashOpens().component!!.className)
        // The config saved from the working server, compared after the failing request.
        val saved = AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getData()
        // An error status keeps the config saved earlier.
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl + "gone/")
        // The "gone/" path makes the server answer with an error status; the splash still opens
        // main.
        assertEquals(MainActivity::class.java.name, splashOpens().component!!.className)
        assertEquals(saved, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getData())
        // With no server at all the splash still opens main.
        server.stop()
        assertEquals(MainActivity::class.java.name, splashOpens().component!!.className)
    }

    @Test
    fun splashHidesRetryWhileItLoadsAndBackClosesIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val retry = splash.findViewById<View>(R.id.myButtonRetry)
        // Loading starts in setup, so retry is hidden, and a tap while hidden leaves it hidden.
        assertEquals(View.GONE, retry.visibility)
        retry.performClick()
        assertEquals(View.GONE, retry.visibility)
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun eachDrawerItemOpensItsScreenAndBackOnHomeAsksToExit() {
        // Built without the splash; the drawer is driven on the main screen alone.
        val main = MusicServiceHost.connect(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).menu
        val nav = main.findNavController(R.id.nav_host_fragment)
        // nav_home comes last, so the back press below happens on home; the wait relies on each
        // menu id also being its destination's id in the navigation graph.
        for (item in listOf(R.id.nav_top, R.id.nav_library, R.id.nav_favorite, R.id.nav_game, R.id.nav_plocicy, R.id.nav_home)) {
            drawer.performIdentifierAction(item, 0)
            awaitMain { nav.currentDestination!!.id == item }
            // The action bar shows the chosen item's title.
            assertEquals(drawer.findItem(item).title.toString(), main.supportActionBar!!.title.toString())
        }
        drawer.performIdentifierAction(R.id.nav_share, 0)
        // Share opens no screen of the app but hands a chooser intent to the system.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).nextStartedActivity.action)

        // Back on home shows an exit dialog instead of closing; its positive button finishes the
        // main screen.
        main.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { main.isFinishing }
    }

    @Test
    fun aTappedGameOpensInGamePlayWithItsStartPageAndTitle() {
        val main = ScreenHost.launch()
        ScreenHost.open(main, R.id.nav_game)
        val games = ScreenHost.screen(main).childFragmentManager
        // The games list is a child fragment of the games screen, so its view is waited for
        // separately.
        awaitMain { games.findFragmentById(R.id.gameFragment)?.view != null }
        ScreenHost.tap(games.findFragmentById(R.id.gameFragment)!!.view as RecyclerView, 2)

        // The bundled list's entry 2, read for the tapped row 2, gives the expected start page and
        // title.
        val game = JSONArray(File("stubs/smarttools/bananaone/ui/widget/games.json").readText()).getJSONObject(2)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(GamePlayActivity::class.java.name, started.component!!.className)
        assertEquals(game.getString("url_home"), started.getStringExtra("url_home"))
        assertEquals(game.getString("title"), started.getStringExtra("title"))
    }

    @Test
    fun privacyPolicyShowsTheBundledPage() {
        val main = ScreenHost.launch()
        ScreenHost.open(main, R.id.nav_plocicy)
        val webView = ScreenHost.screen(main).view!!.findViewById<WebView>(R.id.webview)
        // The page comes from the app's assets; reading it below checks it is bundled with its
        // heading.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).lastLoadedUrl)
        val page = main.assets.open("privacy_policy.html").bufferedReader().use { it.readText() }
        assertTrue(page.contains("<h2>Privacy policy</h2>"))
    }

    @Test
    fun otherAppsReachMainToOpenAnAudioFileAndToPlayFromSearch() {
        for (intent in listOf(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///music/a.mp3"), "audio/mpeg"),
                Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/1"), "audio/ogg"),
                Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH))) {
            // Resolved from the manifest's intent filters: each of the three intents must reach
            // only MainActivity, which must be exported for other apps to start it.
            val found = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(intent, 0)
            assertEquals(listOf(MainActivity::class.java.name), found.map { it.activityInfo.name })
            assertTrue(found[0].activityInfo.exported)
        }
    }

    @Test
    fun pastTheLastRowTheQueueStopsAndTheBarsButtonPlaysAgain() {
        val songs = listOf(MusicServiceHost.song("a"), MusicServiceHost.song("b"))
        // Two songs; index 1, "b", is the last row.
        MusicServiceHost.start(songs)
        val main = MusicServiceHost.connect(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Frames no longer move the clock: the song plays only as the test moves it.
        ShadowChoreographer.setPaused(true)
        main.playSongList(1, songs)
        awaitMain { main.isPlaying }
        // A minute of playback, a second at a time: the 60 s song ends.
        repeat(61) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        val button = main.findViewById<PlayPauseButton>(R.id.myImageButtonPlaying)
        // The service stops rather than wrapping round to "a".
        assertEquals(PlaybackStateCompat.STATE_STOPPED, main.mediaBrowserHelper!!.mediaController!!.playbackState.state)
        // The bar's button turns back to play once the stop reaches the screen.
        awaitMain { button.state == ButtonState.PLAY }
        button.performClick()
        awaitMain { main.isPlaying }
        // The tap plays "b" again, the row the queue stopped on.
        assertEquals("b", main.playbackBox!!.currentSongId)
    }
}
