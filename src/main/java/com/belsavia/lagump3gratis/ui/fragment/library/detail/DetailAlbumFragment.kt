/*
 * Shows one album's detail. The album is fetched using the navigation arguments and its songs are
 * shown at once; then each distinct artist among those songs is fetched separately. Each artist
 * that arrives is appended to a shared list, and the whole adapter is rebuilt with the song
 * section followed by the artist section. The artist section therefore fills in the order the
 * fetches answer.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.view.View
import androidx.navigation.fragment.navArgs
import app.data.repository.MusicRepository
import app.music.core.listener.item.OnItemClickListener
import app.music.player.common.listener.AlbumListener
import app.music.player.common.listener.ArtistListener
import app.music.player.ui.adapter.category.ArtistSearchAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Album
import com.belsavia.lagump3gratis.data.model.Artist

/** An album's songs (only artistId's, unless it is -1), then its artists; an artist opens its detail. */
class DetailAlbumFragment : BaseDetailFragment() {

    private val args: DetailAlbumFragmentArgs by navArgs()
    /**
     * Filled by the artist callbacks and cleared when a new album result arrives.
     */
    private val artists = ArrayList<Artist>()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        refreshData()
    }

    override fun refreshData() {
        binding!!.setLoading(true)
        val repository = MusicRepository(mainActivity!!.application)
        repository.fetchAlbum(args.albumId, args.artistId, object : AlbumListener {
            override fun onSuccess(album: Album) {
                if (binding == null) return
                setTitle(album.title)
                artists.clear()
                // Draws the songs before any artist has come back, so the artist section starts
                // empty.
                show(album)
                // Example: songs by artists 4, 7 and 4 start two fetches, one for 4 and one for 7.
                for (artistId in album.songs.map { it.artistId }.distinct()) {
                    repository.fetchArtist(artistId, object : ArtistListener {
                        override fun onSuccess(artist: Artist) {
                            artists.add(artist)
                            if (binding != null) show(album)
                        }
                    })
                }
            }
        })
    }

    private fun show(album: Album) {
        adapter!!.clear()
        adapter!!.addAdapter(songSection(album.songs))
        adapter!!.addAdapter(ArtistSearchAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout,
                R.layout.item_search_header, artists, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) =
                    mainActivity!!.navigateToAlbum(this@DetailAlbumFragment, artists[position].id)
        }))
        adapter!!.notifyDataSetChanged()
        binding!!.setLoading(false)
        binding!!.setEmptyState(album.songs.isEmpty())
    }
}
