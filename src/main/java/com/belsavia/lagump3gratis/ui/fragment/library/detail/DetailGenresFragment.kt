/*
 * Shows a genre's songs. The title comes straight from the navigation arguments before the fetch,
 * and the song section replaces the adapter's contents when the songs arrive.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import androidx.navigation.fragment.navArgs
import app.data.repository.MusicRepository
import app.music.player.common.listener.SongListener
import com.belsavia.lagump3gratis.data.model.Song

/** A genre's songs under the genre's name. */
class DetailGenresFragment : BaseDetailFragment() {

    private val args: DetailGenresFragmentArgs by navArgs()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        refreshData()
    }

    override fun refreshData() {
        binding!!.setLoading(true)
        setTitle(args.genresName)
        MusicRepository(mainActivity!!.application).fetchSongs(args.genresId, object : SongListener {
            override fun onSuccess(songs: List<Song>) {
                // The view may be gone by the time the fetch answers; in that case nothing is
                // drawn.
                if (binding == null) return
                adapter!!.clear()
                adapter!!.addAdapter(songSection(songs))
                adapter!!.notifyDataSetChanged()
                binding!!.setLoading(false)
                // An empty genre shows the empty state rather than an empty list.
                binding!!.setEmptyState(songs.isEmpty())
            }
        })
    }
}
