/*
 * Loads every song on a background thread, shows them in one header section and copies them into
 * the app's shared song list. A row tap plays the loaded list from that position, and a tap on the
 * option icon opens the menu for that song. The positions the listener receives index the same
 * songs list the adapter was built over.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.songs

import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.core.listener.item.OnItemClickListener
import app.music.player.data.local.dao.SongDbOps
import app.ui.adapter.SongHeaderAdapter
import app.ui.list.ListFragment
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The library's songs tab: the media store's songs, which also become the app's song list that
 * the library shuffles. A tap plays from that row; the option icon opens the song menu.
 */
class SongListPage : ListFragment() {

    /**
     * Read by both the adapter and the click listener; each load copies the result into it rather
     * than swapping the list.
     */
    private val songs = ArrayList<Song>()

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            if (view!!.id == R.id.option_img) mainActivity!!.showLibrarySongPopupMenu(libraryFragment, view, songs[position])
            else mainActivity!!.playSongList(position, songs)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerview.layoutManager = layoutManager
        onLoadData()
        return root
    }

    override fun onLoadData() {
        showLoading()
        object : AsyncTask<Void, Void, List<Song>>() {
            override fun doInBackground(vararg params: Void?): List<Song> = SongDbOps.getAllSongs(mainActivity!!)

            override fun onPostExecute(result: List<Song>) {
                // Ignores a result that arrives after onDestroyView has cleared the binding.
                if (binding == null) return
                songs.clear()
                songs.addAll(result)
                // The app-wide list gets the same songs, so after each load it matches what the
                // tab shows.
                app!!.getSongs()!!.run { clear(); addAll(result) }
                // Each load sets a new adapter rather than refreshing the old one.
                binding!!.recyclerview.adapter = SongHeaderAdapter(mainActivity!!, R.layout.item_search_header, songs, itemClickListener)
                if (songs.isEmpty()) showEmptyMessage() else showContent()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /** Called on every playback update (LibraryFragment.refreshFirstPage): redraws the rows. */
    fun refreshRows() {
        binding?.recyclerview?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
