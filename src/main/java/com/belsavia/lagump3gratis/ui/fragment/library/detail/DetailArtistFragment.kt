/*
 * Shows one artist's detail from a single fetch and sets the title to the artist's name. The
 * artist's songs form the first section and its albums the second. A tapped album passes on both
 * its own id and this artist's id.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.view.View
import androidx.navigation.fragment.navArgs
import app.data.repository.MusicRepository
import app.music.core.listener.item.OnItemClickListener
import app.music.player.common.listener.ArtistListener
import app.music.player.ui.adapter.category.AlbumSearchAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Artist

/** An artist's songs, then the artist's albums; an album opens with this artist's songs of it. */
class DetailArtistFragment : BaseDetailFragment() {

    private val args: DetailArtistFragmentArgs by navArgs()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        refreshData()
    }

    override fun refreshData() {
        binding!!.setLoading(true)
        // The binding check drops results that arrive after the view is destroyed. Clearing first
        // means a repeat refresh replaces the sections instead of adding to them.
        MusicRepository(mainActivity!!.application).fetchArtist(args.artistId, object : ArtistListener {
            override fun onSuccess(artist: Artist) {
                if (binding == null) return
                setTitle(artist.name)
                adapter!!.clear()
                adapter!!.addAdapter(songSection(artist.songs))
                adapter!!.addAdapter(AlbumSearchAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, artist.albums, object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) = mainActivity!!.navigateToDetailPlaylist(
                            this@DetailArtistFragment, artist.albums[position].id, artist.id)
                }))
                adapter!!.notifyDataSetChanged()
                binding!!.setLoading(false)
                // The empty state follows the songs only, so an artist with albums but no songs
                // still shows it.
                binding!!.setEmptyState(artist.songs.isEmpty())
            }
        })
    }
}
