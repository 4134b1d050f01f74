/*
 * Shows the playback queue in a RecyclerView with a QueueAdapter, and the adapter's
 * ItemTouchHelper is attached to the list. The queue is loaded once from the view model into a
 * list that the adapter shares. Taps on a row forward its position to
 * BaseSongActivity.sendItemClick, and each playback update redraws the rows. The binding's isEmpty
 * and isPlaying flags drive the layout's empty and playing states.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.core.databinding.ActivityQueueBinding
import app.music.core.listener.callback.OnQueryListListener
import app.music.core.listener.item.OnItemClickListener
import app.music.core.ui.list.adapter.QueueAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import java.util.ArrayList

class QueueActivity : BaseSongActivity() {

    lateinit var binding: ActivityQueueBinding
    private lateinit var adapter: QueueAdapter
    /**
     * The same list instance is handed to QueueAdapter, so clearing and refilling it here changes
     * what the adapter shows once it is notified.
     */
    private lateinit var mediaMetadataList: MutableList<Song>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before setupRecyclerView, which reads binding.recyclerview.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_queue)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        setupRecyclerView()
        setTitle(R.string.my_queue)
    }

    override fun onMediaConnected() {
        // Nothing to do.
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding after super releases the binding's hold on the views once the activity is
        // gone.
        binding.unbind()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar's home arrow acts as back and the event counts as handled. Every other item goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this@QueueActivity.onBackPressed()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun setupRecyclerView() {
        binding.recyclerview.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerview.layoutManager = layoutManager
        binding.recyclerview.itemAnimator = DefaultItemAnimator()

        mediaMetadataList = ArrayList()
        // Only clicks whose view id is root start playback of that position; the full redraw then
        // moves the highlight to the new row.
        adapter = QueueAdapter(this, mediaMetadataList, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (view!!.id == R.id.root) {
                    sendItemClick(position)
                    adapter.notifyDataSetChanged()
                }

            }
        })
        binding.recyclerview.adapter = adapter
        val recyclerTouchHelper = adapter.getItemTouchHelper()
        // Touch gestures on rows, such as swipes or drags, are handled by the adapter's own
        // helper, which must be attached to this RecyclerView.
        recyclerTouchHelper!!.attachToRecyclerView(binding.recyclerview)

        // The list is cleared before the result is applied, so an empty result leaves no stale
        // rows and shows the empty state.
        viewModel!!.loadQueue(object : OnQueryListListener {
            override fun onQueryResult(songs: MutableList<Song>) {
                mediaMetadataList.clear()
                if (songs.size > 0) {
                    mediaMetadataList.addAll(songs)
                    binding.isEmpty = false
                } else {
                    binding.isEmpty = true
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun navigateToAlbum(fragment: Fragment, albumId: Int, songId: Int) {
        // Nothing to do.
    }

    override fun navigateToArtist(fragment: Fragment, artistId: Int) {
        // Nothing to do.
    }

    override fun onMetadataUpdated(metadata: MediaMetadataCompat) {
        // Nothing to do.
    }

    override fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat) {
        // Only STATE_PLAYING counts as playing; paused, buffering and stopped all clear the flag.
        binding!!.isPlaying = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING
    }

    override fun onPlaybackUpdate() {
        super.onPlaybackUpdate()
        adapter.notifyDataSetChanged()
    }
}
