/*
 * Fills the genres tab with every genre the repository reads. A tap navigates to the genre detail
 * through the library fragment's navigation controller.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.category

import android.content.Context
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.music.player.data.local.dao.GenreRepository
import app.music.player.ui.adapter.category.GenreAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Genre
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragmentDirections

/** The genres tab. */
class GenreListPage : CategoryListPage<Genre>() {

    override fun load(context: Context): List<Genre> = GenreRepository.getAllGenres(context)

    override fun section(): RecyclerView.Adapter<*> =
            GenreAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout, items, itemClickListener)

    /**
     * The action carries both the genre's id and its name, so the detail can show the name as its
     * title without another read.
     */
    override fun open(item: Genre) =
            libraryFragment!!.findNavController().navigate(LibraryFragmentDirections.detailGenresAction(item.id, item.name))
}
