/*
 * Fills the albums tab from an unfiltered album search and opens a tapped album's detail.
 * CategoryListPage calls load off the main thread, then builds the section over the loaded items.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.category

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.music.player.data.local.dao.AlbumRepository
import app.music.player.ui.adapter.category.AlbumAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Album

/** The albums tab: an album opens with all its songs (artist -1). */
class AlbumListPage : CategoryListPage<Album>() {

    /**
     * An empty query asks the repository for every album.
     */
    override fun load(context: Context): List<Album> = AlbumRepository.searchAlbums(context, "")

    override fun section(): RecyclerView.Adapter<*> =
            AlbumAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout, items, itemClickListener)

    override fun open(item: Album) = mainActivity!!.navigateToAlbum(libraryFragment!!, item.id, -1)
}
