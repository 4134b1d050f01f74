/*
 * Plays a four-song list through the real MusicService under Robolectric, with MusicServiceHost
 * binding the service and joining PlayingActivity's controller to its session. PlayingActivity
 * only records the latest metadata and playback state the service reports. Each test therefore
 * acts through the activity or its transport controls and spins the main looper until that
 * recorded state changes. The queue is read back from the song table.
 */
package com.belsavia.lagump3gratis.playback

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.fragment.app.Fragment
import app.data.repository.awaitMain
import app.music.core.listener.callback.BooleanCallback
import app.music.core.listener.callback.OnQueryListListener
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A playing screen that keeps what the service reports. */
class PlayingActivity : BaseSongActivity() {
    /**
     * Null and STATE_NONE until the service reports; the awaitMain loops poll these two fields.
     */
    var metadata: MediaMetadataCompat? = null
    var state = PlaybackStateCompat.STATE_NONE

    override fun onMediaConnected() {}
    override fun onMetadataUpdated(metadata: MediaMetadataCompat) { this.metadata = metadata }
    override fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat) { state = playbackState.state }
    /**
     * Navigation is not exercised here, so these do nothing.
     */
    override fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int) {}
    override fun navigateToArtist(fragment: Fragment, artistId: Int) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class PlaybackTest {

    private val songs = listOf("a", "b", "c", "d").map { MusicServiceHost.song(it) }
    private lateinit var activity: PlayingActivity

    @Before
    fun connect() {
        // x and y get media info too, so the queue test can add them later.
        MusicServiceHost.start(songs + MusicServiceHost.song("x") + MusicServiceHost.song("y"))
        // connect waits for the browser connection before any test runs.
        activity = MusicServiceHost.connect(Robolectric.buildActivity(PlayingActivity::class.java).setup().get())
    }

    /** The queue as the song table holds it. */
    private fun queue(): List<String> {
        var ids: List<String>? = null
        activity.viewModel!!.loadQueue(object : OnQueryListListener {
            override fun onQueryResult(songs: MutableList<Song>) { ids = songs.map { it.videoId } }
        })
        awaitMain { ids != null }
        return ids!!
    }

    private fun playRow2() {
        // Index 2 of a, b, c, d is c, which becomes the current song.
        activity.playSongList(2, songs)
        awaitMain { activity.state == PlaybackStateCompat.STATE_PLAYING }
    }

    @Test
    fun playingAListFromRow2MakesRow2CurrentAndPlaying() {
        playRow2()

        assertEquals("c", activity.playbackBox!!.currentMediaId())
        assertEquals("Song c", activity.metadata!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        // The whole list is queued, not only the songs from row 2 on.
        assertEquals(listOf("a", "b", "c", "d"), queue())
        assertTrue(activity.isPlaying)
    }

    @Test
    fun pauseAndPlay() {
        playRow2()
        val controls = activity.mediaBrowserHelper!!.transportControls()!!

        controls.pause()
        awaitMain { activity.state == PlaybackStateCompat.STATE_PAUSED }
        controls.play()
        awaitMain { activity.state == PlaybackStateCompat.STATE_PLAYING }

        // Pausing and playing again keep the same current song.
        assertEquals("c", activity.playbackBox!!.currentSongId)
    }

    @Test
    fun playNextGoesAfterTheCurrentSongAndAddToQueueAtTheEnd() {
        playRow2()

        // addSongsToQueue inserts right after the current song and addSongsToPlaylist appends,
        // which gives a, b, c, x, d, y.
        activity.addSongsToQueue(listOf(MusicServiceHost.song("x")))
        // Each step waits for the table to grow, so the second add sees the first.
        awaitMain { queue().size == 5 }
        activity.addSongsToPlaylist(listOf(MusicServiceHost.song("y")))
        awaitMain { queue().size == 6 }

        assertEquals(listOf("a", "b", "c", "x", "d", "y"), queue())
        // Adding songs does not change which song is current.
        assertEquals("c", activity.playbackBox!!.currentMediaId())
    }

    @Test
    fun favouritingTheCurrentSongStoresIt() {
        playRow2()
        var stored = false

        activity.viewModel!!.addFavorite(songs[2], object : BooleanCallback {
            override fun onResult(result: Boolean) { stored = result }
        })
        awaitMain { stored }

        // checkFavorite answers through LiveData, so the test waits for a value instead of a
        // callback.
        activity.viewModel!!.checkFavorite(activity.playbackBox!!.currentSongId)
        awaitMain { activity.viewModel!!.getFavoriteLiveData().value != null }

        assertEquals("Song c", activity.viewModel!!.getFavoriteLiveData().value!!.title)
    }
}
