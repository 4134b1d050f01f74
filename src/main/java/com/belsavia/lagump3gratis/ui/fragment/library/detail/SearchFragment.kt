/*
 * Runs the search screen: each edit in the toolbar SearchView trims the text, stores it on
 * mainActivity.searchString and asks the LiveViewModel to search, and the observed searchResults
 * then rebuild the list. showSearchResults clears the composite adapter and adds up to three
 * sections, songs, albums and artists in that order, each only when its list is non-empty, then
 * sets the empty state. setupRecyclerView must make its super call first, since the view model it
 * observes is created there. Collapsing the search item or pressing home leaves the screen through
 * onBackPressed.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import app.music.core.listener.item.OnItemClickListener
import app.music.player.data.network.search.SearchResponse
import app.music.player.ui.adapter.category.AlbumSearchAdapter
import app.music.player.ui.adapter.category.ArtistSearchAdapter
import app.ui.adapter.SongHeaderAdapter
import app.utils.AppUtils
import com.belsavia.lagu.mp3.gratis.R

class SearchFragment : BaseDetailFragment(), SearchView.OnQueryTextListener {

    private var searchView: SearchView? = null
    /**
     * Holds this same fragment for the album and artist click listeners, which hand it to
     * mainActivity; it is assigned in setupRecyclerView before the observer is registered.
     */
    private lateinit var searchFragment: SearchFragment

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes whatever the menu already holds, so it contains only what menu_searchview
        // inflates.
        menu.clear()
        inflater.inflate(R.menu.menu_searchview, menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.setQueryHint(getString(R.string.search_hint))
        searchView!!.setMaxWidth(Integer.MAX_VALUE)
        // The item starts expanded so the search field shows at once; collapsing it later is
        // treated as leaving the screen.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                clearSearchFocus()
                val activity = this@SearchFragment.activity!!
                activity.onBackPressed()
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean = true
        })
        // The query listener is attached in a posted runnable, so it is only in place from a later
        // pass of the UI thread's message loop, after this menu setup has returned.
        searchView!!.post(object : Runnable {
            override fun run() {
                searchView!!.setOnQueryTextListener(this@SearchFragment)
            }
        })
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        searchFragment = this
        enableOptionsMenu()

        // Every new SearchResponse, null included, rebuilds the whole result list.
        viewModel!!.searchResults.observe(this, object : Observer<SearchResponse> {
            override fun onChanged(value: SearchResponse?) {
                showSearchResults(value)
            }
        })
    }

    private fun showSearchResults(response: SearchResponse?) {
        adapter!!.clear()

        if (response != null) {
            // Songs may be null, hence isNullOrEmpty; albums and artists are read as non-null
            // lists. For example 0 songs, 2 albums and 0 artists give one album section and hide
            // the empty state.
            if (!response.songs.isNullOrEmpty() || response.albums.isNotEmpty() || response.artists.isNotEmpty()) {
                if (!response.songs.isNullOrEmpty()) {
                    val activity = mainActivity!!
                    adapter!!.addAdapter(
                        SongHeaderAdapter(
                            activity,
                            R.layout.item_search_header,
                            response.songs,
                            object : OnItemClickListener {
                                override fun onItemClick(view: View?, position: Int) {
                                    val id = view!!.id
                                    // Only the option icon and the row root react: the icon opens
                                    // the song menu with no fragment passed, the root plays the
                                    // list from the tapped position, and taps on any other view id
                                    // do nothing.
                                    if (id != R.id.option_img) {
                                        if (id == R.id.root) {
                                            mainActivity!!.playSongList(position, response.songs)
                                            adapter!!.notifyDataSetChanged()
                                        }
                                    } else {
                                        mainActivity!!.showLibrarySongPopupMenu(null, view, response.songs[position])
                                    }
                                }
                            }
                        )
                    )
                }

                if (!response.albums.isNullOrEmpty()) {
                    val activity = mainActivity!!
                    adapter!!.addAdapter(
                        AlbumSearchAdapter(
                            activity,
                            R.layout.item_category_lanscapse_layout,
                            R.layout.item_search_header,
                            response.albums,
                            object : OnItemClickListener {
                                override fun onItemClick(_view_: View?, position: Int) {
                                    // Opens the album detail with -1 passed as the artist id.
                                    mainActivity!!.navigateToSearchDetail(
                                        searchFragment,
                                        response.albums[position].id,
                                        -1
                                    )
                                }
                            }
                        )
                    )
                }

                if (!response.artists.isNullOrEmpty()) {
                    val activity = mainActivity!!
                    adapter!!.addAdapter(
                        ArtistSearchAdapter(
                            activity,
                            R.layout.item_category_lanscapse_layout,
                            R.layout.item_search_header,
                            response.artists,
                            object : OnItemClickListener {
                                override fun onItemClick(_view_: View?, position: Int) {
                                    mainActivity!!.navigateToSearchItem(
                                        searchFragment,
                                        response.artists[position].id
                                    )
                                }
                            }
                        )
                    )
                }
                binding!!.setEmptyState(false)
            } else {
                binding!!.setEmptyState(true)
            }
        } else {
            binding!!.setEmptyState(true)
        }
        // Runs on every path, so a cleared list is redrawn even when no section is added.
        adapter!!.notifyDataSetChanged()
    }

    override fun refreshData() {
        viewModel!!.search(mainActivity!!.searchString)
    }

    override fun onQueryTextChange(s: String): Boolean {
        val activity = mainActivity!!
        // trim with it <= ' ' strips leading and trailing spaces and control characters, so "
        // rock\n" is stored and searched as "rock".
        activity.searchString = s.trim { it <= ' ' }
        viewModel!!.search(mainActivity!!.searchString)
        // Returning false leaves the SearchView's own handling of the change in place.
        return false
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        clearSearchFocus()
        return false
    }

    fun clearSearchFocus() {
        // Does nothing before the menu has created the search view; otherwise hides the keyboard
        // and drops focus.
        if (searchView != null) {
            val searchView = searchView ?: return
            AppUtils.hideKeyboard(mainActivity!!, searchView)
            searchView.clearFocus()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when {
        item.itemId != android.R.id.home -> super.onOptionsItemSelected(item)
        else -> {
            val activity = mainActivity!!
            activity.onBackPressed()
            true
        }
    }
}
