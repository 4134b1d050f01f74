/*
 * Drives the main screen's library, favourites and search screens against a media store filled
 * before each test and a local content server whose address goes into a system property. Each test
 * starts from a fresh song database and launches through ScreenHost, which runs the splash before
 * the main screen. Rows are read back with ScreenHost.titles, where null marks a header row. The
 * two shadows in the config carry transport controls and session metadata between the screens and
 * the music service.
 */
package com.belsavia.lagump3gratis.ui

import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.data.repository.awaitMain
import app.music.player.data.local.dao.MediaStoreHost
import app.server.ContentServer
import app.utils.AppConfig
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.activity.MusicPlayerActivity
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailAlbumFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.SearchFragment
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.data.room.SongRoomDb
import com.like.LikeButton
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
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class LibraryScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own started server, stopped
     * again in stopServer.
     */
    private val server = ContentServer().start()
    private lateinit var main: MainActivity

    @Before
    fun fillTheMediaStore() {
        // The song database stays open across tests in one process: each test gets its own.
        SongRoomDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        MediaStoreHost.fill()
        // Set before any screen is launched, since the splash and the screens it leads to load
        // from this address.
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
    }

    /**
     * Permissions are read from the launched main screen and granted before the library opens, so
     * the library is created with them already granted.
     */
    private fun launchLibrary() {
        main = ScreenHost.launch()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*main.permissions)
        ScreenHost.open(main, R.id.nav_library)
    }

    @After
    fun stopServer() {
        server.stop()
        // Clearing the property keeps a later test in the same process from reaching this stopped
        // server.
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    private fun list(): RecyclerView = ScreenHost.screen(main).view!!.findViewById(R.id.recyclerview)

    /** The songs tab's list. */
    private fun songsTab(): RecyclerView {
        // The library holds its tabs in a pager; page 0 of its adapter is the songs tab, whose own
        // list is read rather than the library screen's.
        val pager = ScreenHost.screen(main).view!!.findViewById<ViewPager>(R.id.viewPager)
        return (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0).view!!.findViewById(R.id.recyclerview)
    }

    @Test
    fun theSongsTabListsTheMediaStoresMusic() {
        launchLibrary()
        assertTrue(ScreenHost.screen(main) is LibraryFragment)
        // Four rows: a header and the media store's three songs.
        awaitMain { songsTab().adapter?.itemCount == 4 }
        assertEquals(listOf(null, "Alpha", "Beta", "Gamma"), ScreenHost.titles(songsTab()))
    }

    @Test
    fun aTapOnASongsRowPlaysThatRowAndKeepsPlayingIt() {
        // Gives the shadow player a 180 000 ms length and no preparation delay for Beta's path, so
        // three seconds in, the song is far from its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/Beta"), ShadowMediaPlayer.MediaInfo(180_000, 0))
        launchLibrary()
        awaitMain { songsTab().adapter?.itemCount == 4 }
        // Frames no longer move the clock: the song plays only as the test moves it.
        ShadowChoreographer.setPaused(true)
        // Row 0 is the header and row 1 is Alpha, so row 2 is Beta.
        ScreenHost.tap(songsTab(), 2)
        awaitMain { main.isPlaying }
        // Three seconds of playback, with real time between steps for the song table's writes.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // The title still being Beta shows the service kept the tapped row rather than moving on
        // to Gamma.
        assertEquals("Beta", main.mediaBrowserHelper!!.metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertTrue(main.isPlaying)
    }

    @Test
    fun aFavouriteFromThePlayerIsListedAndTheSearchFindsItAnAlbumAndArtistsAndAnAlbumOpensItsSongs() {
        // The player screen runs alone with two songs; index 1 makes "b" current, and the like
        // stores it as a favourite.
        val songs = listOf(MusicServiceHost.song("a"), MusicServiceHost.song("b"))
        MusicServiceHost.start(songs)
        val player = MusicServiceHost.connect(Robolectric.buildActivity(MusicPlayerActivity::class.java).setup().get())
        player.playSongList(1, songs)
        awaitMain { player.playbackBox!!.currentSongId == "b" }
        player.findViewById<LikeButton>(R.id.myLikeButton).performClick()
        awaitMain { player.viewModel!!.getFavoriteLiveData().value != null }

        // The song database is reset only before each test, so the favourite stored above is still
        // there for this main screen.
        main = ScreenHost.launch()
        ScreenHost.open(main, R.id.nav_favorite)
        awaitMain { list().adapter!!.itemCount == 2 }
        assertEquals(listOf(null, "Song b"), ScreenHost.titles(list()))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*main.permissions)
        ScreenHost.open(main, R.id.nav_library)
        // The search is reached through the library's options item; the padded query " o " then
        // matches across favourites, albums and artists.
        ScreenHost.screen(main).onOptionsItemSelected(RoboMenuItem(R.id.action_search))
        awaitMain { ScreenHost.screen(main) is SearchFragment }
        (ScreenHost.screen(main) as SearchFragment).onQueryTextChange(" o ")
        awaitMain { list().adapter!!.itemCount > 0 }
        // The favourite songs, the albums and the artists that match, each under its header.
        assertEquals(listOf(null, "Song b", null, "Red Road", null, "Nora", "Omar"), ScreenHost.titles(list()))

        // Row 3 is the album Red Road: header, Song b, albums header, then Red Road.
        ScreenHost.tap(list(), 3)
        // Waiting for the screen alone could let the titles be read before the album's four rows
        // arrive.
        awaitMain { ScreenHost.screen(main) is DetailAlbumFragment && list().adapter!!.itemCount == 4 }
        assertEquals(listOf(null, "Alpha", null, "Nora"), ScreenHost.titles(list()))
    }
}
