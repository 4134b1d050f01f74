/*
 * Shows the user's favorite songs in a detail screen. onResume asks the view model to load
 * favorites for page. The observer registered in setupObservers then copies each result into
 * songs, rebuilds the adapter and switches the empty state. The options menu and row taps hand
 * that same list to the main activity for queueing or playback, so they always act on the most
 * recently delivered list.
 */
package com.belsavia.lagump3gratis.ui.fragment.other

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.fragment.library.detail.BaseDetailFragment
import es.dmoral.toasty.Toasty
import app.music.core.listener.item.OnItemClickListener
import app.music.player.databinding.DetailBinding
import app.ui.adapter.SongHeaderAdapter
import java.util.ArrayList
import java.util.Objects

class FavoriteFragment : BaseDetailFragment() {

    /**
     * Created once in onCreate and then only cleared and refilled, so the adapter and the menu
     * handlers share this single list; the observer and the menu use it with !!, so it must be set
     * before either runs.
     */
    protected var songs: MutableList<Song>? = null
        private set
    private var page = 0

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // page starts at 0 on each creation, and each load in this fragment passes it unchanged.
        page = 0
        songs = ArrayList()
    }

    override
    fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Drops whatever items the base class or host added, so only the smart-playlist detail
        // menu appears.
        menu.clear()
        inflater.inflate(R.menu.menu_smart_playlist_detail, menu)
    }

    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_play_next -> {
                // Each of these actions passes the whole current list to the main activity and
                // differs only in which activity method receives it.
                mainActivity!!.addSongsToQueue(songs!!)
                return true
            }

            R.id.action_add_to_current_playing -> {
                mainActivity!!.addSongsToPlaylist(songs!!)
                return true
            }

            R.id.action_shuffle_playlist -> {
                mainActivity!!.playSongListNext(songs!!)
                return true
            }

            R.id.action_play -> {
                // Play starts at index 0, so an empty list is checked first and a short toast is
                // shown in its place.
                if (!songs!!.isEmpty()) {
                    mainActivity!!.playSongList(0, songs!!)
                } else {
                    Toasty.normal(mainActivity!!, R.string.empty_list, Toast.LENGTH_SHORT).show()
                }

                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override
    /**
     * Reloads favorites on every resume, so changes made on other screens appear on return, and
     * the results arrive through the observer in setupObservers.
     */
    fun onResume() {
        super.onResume()

        // 加载收藏数据
        viewModel!!.loadFavoriteSongs(page)
    }

    override
    fun setupObservers() {
        super.setupObservers()
        updateTitle()
        // The observer is tied to this fragment's lifecycle. Each delivered list first empties
        // both the adapter and songs, so old rows never mix with new ones.
        viewModel!!.favoriteSongs().observe(this,
                Observer<List<Song>> { songs ->
                    adapter!!.clear()
                    this.songs!!.clear()

                    // A null or empty result shows the empty state and leaves the adapter empty.
                    if(songs != null && !songs.isEmpty()) {
                        this.songs!!.addAll(songs)
                        setupAdapter()

                        Objects.requireNonNull<DetailBinding>(binding).setEmptyState(false)
                    } else {
                        binding!!.setEmptyState(true)
                    }

                    // The title is set again after every delivery, whether or not the list is
                    // empty.
                    setTitle(getString(R.string.favorite))

                    adapter!!.notifyDataSetChanged()
                })
    }

    override
    fun updateTitle() {
        super.updateTitle()
        mainActivity!!.setTitle(R.string.favorite)
    }

    override
    /**
     * Uses the same page as onResume, so a refresh repeats the first load.
     */
    fun refreshData() {
        viewModel!!.loadFavoriteSongs(page)
    }

    // 加载数据
    fun loadSongs() {
        viewModel!!.loadFavoriteSongs(page)
    }

    private fun setupAdapter() {
        // Clears the adapter before adding the single SongHeaderAdapter, so repeated deliveries
        // never stack header adapters.
        adapter!!.clear()
        adapter!!.addAdapter(
                SongHeaderAdapter(
                        mainActivity!!,
                        R.layout.item_song_header,
                        songs!!,
                        object : OnItemClickListener {
                            override
                            fun onItemClick(view: View?, i: Int) {
                                when (view!!.id) {
                                    // The click position i is used directly as an index into
                                    // songs, so the adapter's positions must match the list order.
                                    R.id.option_img -> mainActivity!!.showSongPopupMenu(this@FavoriteFragment, view, songs!![i])

                                    R.id.root -> {
                                        // Tapping a row plays the whole list from the tapped
                                        // position, then redraws the rows.
                                        mainActivity!!.playSongList(i, songs!!)
                                        adapter!!.notifyDataSetChanged()
                                    }
                                }
                            }
                        }))
    }

}
