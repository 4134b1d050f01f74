/*
 * Fills the artists tab from an unfiltered artist search and opens a tapped artist's detail.
 * CategoryListPage drives load, then section, then open on a tap.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.category

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.music.player.data.local.dao.ArtistRepository
import app.music.player.ui.adapter.category.ArtistAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Artist

/** The artists tab. */
class ArtistListPage : CategoryListPage<Artist>() {

    /**
     * The empty query asks for every artist rather than a filtered match.
     */
    override fun load(context: Context): List<Artist> = ArtistRepository.searchArtists(context, "")

    override fun section(): RecyclerView.Adapter<*> =
            ArtistAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout, items, itemClickListener)

    override fun open(item: Artist) = mainActivity!!.navigateToArtist(libraryFragment!!, item.id)
}
