/*
 * Tests the player screen: liking and unliking the current song, seeking in a song without a
 * length, ending the progress animation with the screen, and setting a song as ringtone. Three of
 * the four tests start the music service with their own songs through MusicServiceHost and connect
 * a freshly built MusicPlayerActivity to it. Where frames are paused, the song plays only as the
 * test moves the main looper's clock. stored reads the favourites table back through
 * SongRepository and waits for its callback.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.animation.ValueAnimator
import android.app.AppOpsManager
import android.content.ContentUris
import android.media.RingtoneManager
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.widget.SeekBar
import app.music.player.data.local.dao.MediaStoreHost
import app.callback.listener.OnSongItemListener
import app.data.repository.SongRepository
import app.data.repository.awaitMain
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.like.LikeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class MusicPlayerActivityTest {

    @Test
    fun likeStoresTheCurrentSongAsFavouriteAndUnlikeRemovesIt() {
        val songs = listOf(MusicServiceHost.song("a"), MusicServiceHost.song("b"))
        MusicServiceHost.start(songs)
        val activity = MusicServiceHost.connect(Robolectric.buildActivity(MusicPlayerActivity::class.java).setup().get())
        // The last row: the screen's progress animation runs the clock to the song's end, and the
        // service's move to the next row then finds none, so "b" stays current.
        activity.playSongList(1, songs)
        awaitMain { activity.playbackBox!!.currentSongId == "b" }
        val like = activity.findViewById<LikeButton>(R.id.myLikeButton)
        // The view model's favourite stays null until the current song is stored.
        val favorite = activity.viewModel!!.getFavoriteLiveData()

        like.performClick()
        // Waits for the stored favourite to reach the view model before the table is read.
        awaitMain { favorite.value != null }

        // Stored under the video id "b" with the song's title.
        assertEquals("Song b", stored(activity, "b")!!.title)
        assertTrue(like.isLiked)

        like.performClick()
        // Unliking clears the live data, and below, the stored row.
        awaitMain { favorite.value == null }

        assertNull(stored(activity, "b"))
        assertFalse(like.isLiked)
    }

    @Test
    fun aLiveSongTakesThePlayersLengthSoASeekGoesWhereItIsDragged() {
        // As the live and search answers build it: no length.
        val live = Song(-1L, "Live", 0, 0, 0, "/music/live.mp3", 0, 0, "Artist", 0, "Artist", "live", "", 0, 0, false, false, "")
        var player: ShadowMediaPlayer? = null
        // The create listener hands over each shadow player the service creates; the last one is
        // kept to read its seek.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        MusicServiceHost.start(listOf(live))
        val activity = MusicServiceHost.connect(Robolectric.buildActivity(MusicPlayerActivity::class.java).setup().get())
        // Frames no longer move the clock: the song plays only as the test moves it.
        ShadowChoreographer.setPaused(true)
        activity.playSongList(0, listOf(live))
        val seekBar = activity.findViewById<SeekBar>(R.id.mySeekBar)
        // The bar's maximum becomes 60 000 ms, the player's length, since the song carries none.
        awaitMain { seekBar.max == 60_000 }

        seekBar.progress = 45_000
        // Called as a drag ending at 45 000 ms would call it.
        activity.playingFragment!!.onStopTrackingTouch(seekBar)

        // The player holds a pending seek to the dragged 45 000 ms.
        assertEquals(45_000, player!!.pendingSeek)
    }

    @Test
    fun theProgressAnimationEndsWithTheScreen() {
        val songs = listOf(MusicServiceHost.song("a"))
        MusicServiceHost.start(songs)
        // The controller is kept to take the screen through pause, stop and destroy below.
        val controller = Robolectric.buildActivity(MusicPlayerActivity::class.java).setup()
        val activity = MusicServiceHost.connect(controller.get())
        ShadowChoreographer.setPaused(true)
        activity.playSongList(0, songs)
        // The player prepares as the clock moves; then the bar's animation runs.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); ValueAnimator.getCurrentAnimationsCount() > 0 }

        controller.pause().stop().destroy()
        // Once the screen is destroyed, no animator is left running.
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount())
    }

    @Test
    fun setAsRingtoneMakesTheSongsOwnRowTheDefaultRingtone() {
        // The media store's rows come first, so the tone's row takes the next id.
        MediaStoreHost.fill()
        MusicServiceHost.start(emptyList())
        val activity = Robolectric.buildActivity(MusicPlayerActivity::class.java).setup().get()
        // Allows the write-settings app op for this app, so the ringtone can be written to system
        // settings.
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, AppOpsManager.MODE_ALLOWED)
        // An 8-byte file gives the song a real path in the app's files.
        val file = File(activity.filesDir, "tone.mp3").apply { writeBytes(ByteArray(8)) }
        val song = Song(0L, "Tone", 0, 0, 1000, file.absolutePath, 0, 1, "Album", 2, "Artist", "tone", "", 0, 0, true, false, "")

        activity.showLibrarySongPopupMenu(null, activity.findViewById(R.id.myLikeButton), song)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.action_set_ringtone, 0)

        // The media store held four rows: the tone is the fifth.
        val row = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(file.absolutePath), 5)
        // The default ringtone points at the song's own media store row, id 5.
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE))
    }

    /**
     * The callback sets favorite before loaded, so once the wait sees loaded the value returned is
     * the callback's, null when no row matches.
     */
    private fun stored(activity: MusicPlayerActivity, videoId: String): FavoriteSong? {
        var loaded = false
        var favorite: FavoriteSong? = null
        SongRepository(activity.application).fetchFavoriteByVideoId(videoId, object : OnSongItemListener {
            override fun onFavoriteLoaded(favoriteSong: FavoriteSong?) {
                favorite = favoriteSong
                loaded = true
            }
        })
        awaitMain { loaded }
        return favorite
    }
}
