/*
 * Drives QueueActivity under Robolectric, with the media session and transport controls shadowed,
 * to check how dragging and swiping rows change the stored queue. Setup plays b from the queue a,
 * b, c, d. Each test then calls the SwipeCallback directly instead of sending touch events.
 * Results are read back from storage through the view model, and from the saved sort position,
 * which the tests expect to follow the playing song's row.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnCompleteListener
import app.data.repository.SongRepository
import app.data.repository.awaitMain
import app.music.core.listener.callback.OnQueryListListener
import app.music.core.ui.list.adapter.QueueAdapter
import app.utils.AppPreferences
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.SwipeCallback
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class QueueActivityTest {

    private val songs = listOf("a", "b", "c", "d").map { MusicServiceHost.song(it) }
    private lateinit var activity: QueueActivity
    private lateinit var list: RecyclerView
    private lateinit var callback: SwipeCallback

    /** Opens the queue a, b, c, d and taps row 1, so b is the current song. */
    @Before
    fun openQueueAndPlayRow1() {
        MusicServiceHost.start(songs)
        var stored = false
        SongRepository(RuntimeEnvironment.getApplication()).replaceSongList(songs, object : OnCompleteListener {
            override fun onComplete() { stored = true }
        })
        // The activity is built only after the repository reports the list stored, so the queue it
        // loads already holds all four songs.
        awaitMain { stored }
        activity = MusicServiceHost.connect(Robolectric.buildActivity(QueueActivity::class.java).setup().get())
        list = activity.binding.recyclerview
        awaitMain { list.adapter!!.itemCount == 4 }
        callback = SwipeCallback(list.adapter as QueueAdapter)
        row(1).itemView.performClick()
        awaitMain { activity.isPlaying }
    }

    private fun row(position: Int): RecyclerView.ViewHolder {
        // Lays the list out at 1080×1920 before each lookup, because
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, and the !!
        // turns that into a failure.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    private fun table(): List<String> {
        var ids: List<String>? = null
        // Reads the order back from storage through the view model, so the asserts check what was
        // kept and not just what the adapter shows.
        activity.viewModel!!.loadQueue(object : OnQueryListListener {
            override fun onQueryResult(songs: MutableList<Song>) { ids = songs.map { it.videoId } }
        })
        awaitMain { ids != null }
        return ids!!
    }

    private fun sortPosition() = AppPreferences.getInstance(activity).getSortPosition()

    @Test
    fun aMoveReordersTheTableAndASwipeRemovesARowWhileTheCurrentSongKeepsItsRow() {
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress).visibility)
        val d = row(3)
        callback.onMove(list, d, row(0))
        // clearView is what ItemTouchHelper calls when a drag ends, and the stored order is
        // checked only after it.
        callback.clearView(list, d)
        awaitMain { table() == listOf("d", "a", "b", "c") }
        // Moving d to the top shifts b from index 1 to 2, and the saved sort position follows it.
        assertEquals(2, sortPosition())

        callback.onSwiped(row(0), ItemTouchHelper.LEFT)
        awaitMain { table() == listOf("a", "b", "c") }
        // Removing d brings b back to index 1, and b stays the current media.
        assertEquals(1, sortPosition())
        assertEquals("b", activity.playbackBox!!.currentMediaId())
    }

    @Test
    fun theCurrentRowCanNeitherBeDraggedNorSwiped() {
        assertNotEquals(0, callback.getMovementFlags(list, row(0)))
        // The current row gives 0 flags, which ItemTouchHelper reads as neither drag nor swipe,
        // and a toast is expected to say why.
        assertEquals(0, callback.getMovementFlags(list, row(1)))
        assertEquals(activity.getString(R.string.queue_current_fixed), ShadowToast.getTextOfLatestToast())
    }
}
