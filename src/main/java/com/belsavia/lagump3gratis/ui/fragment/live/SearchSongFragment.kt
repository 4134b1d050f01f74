/*
 * Runs a song search on top of the inherited live song list, with a SearchView in the options menu
 * writing the trimmed query into cateId for the inherited view model. Typing is debounced by a
 * Handler: each change cancels the pending message and posts a new one, so only the last pause
 * starts a load. Submitting cancels any pending message and loads at once. Each load resets page
 * to 1, empties songs and the adapter, then logs an analytics event.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import app.utils.AppUtils
import app.network.core.state.LoadState
import com.belsavia.lagu.mp3.gratis.R
import analytics.Analytics
import es.dmoral.toasty.Toasty

class SearchSongFragment : LiveSongListFragment(), SearchView.OnQueryTextListener {

    private var searchView: SearchView? = null
    /**
     * Debounce window, for example typing "a" at 0 ms and "ab" at 400 ms gives one search for "ab"
     * at 1400 ms.
     */
    private val queryDelayMillis = 1000L
    /**
     * Shared id that lets removeMessages find and drop a pending search.
     */
    private val searchMessageWhat = 1102

    // Runs the search once typing has paused for queryDelayMillis
    private val searchHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                searchMessageWhat -> {
                    // Starting at page 1 with emptied lists keeps results of the old query from
                    // mixing with the new ones.
                    page = 1
                    songs.clear()
                    adapter!!.clear()
                    adapter!!.notifyDataSetChanged()
                    viewModel!!.loadSongs(page, LoadState.LOADING, this@SearchSongFragment.cateId, noResult)
                    trackSearchEvent()
                }
            }
        }
    }

    /**
     * The home arrow goes back, and the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                mainActivity!!.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        super.initViews()
        // Without this call onCreateOptionsMenu never runs and no SearchView appears.
        setHasOptionsMenu(true)
        hideLoading()
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        cateId = newText!!.trim()
        if (cateId == null) cateId = ""
        val msg = searchHandler.obtainMessage()
        // Dropping the earlier message restarts the delay, so only the latest text is searched.
        searchHandler.removeMessages(searchMessageWhat)
        msg.what = searchMessageWhat
        searchHandler.sendMessageDelayed(msg, queryDelayMillis)
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        hideKeyboard()
        // Searches at once, in place of a search still waiting.
        searchHandler.removeMessages(searchMessageWhat)
        cateId = query!!.trim()
        if (cateId != null) {
            page = 1
            songs.clear()
            adapter!!.clear()
            adapter!!.notifyDataSetChanged()
            viewModel!!.loadSongs(page, LoadState.LOADING, this@SearchSongFragment.cateId, noResult)
            trackSearchEvent()
        } else {
            Toasty.normal(mainActivity!!, R.string.key_search_could_not_be_null).show()
        }
        return false
    }

    /**
     * Does nothing until onCreateOptionsMenu has set searchView.
     */
    fun hideKeyboard() {
        searchView?.let {
            AppUtils.hideKeyboard(mainActivity!!, it)
            it.clearFocus()
        }
    }

    fun trackSearchEvent() {
        //Analytics
        val data = HashMap<String, String>()
        // The trimmed query is used as both key and value of the event data.
        data[cateId] = cateId
        Analytics.logEvent("KeySearch", data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts with an empty query for the inherited loader.
        noResult = true
        cateId = ""
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the search item in this menu.
        menu.clear()
        inflater.inflate(R.menu.menu_searchview, menu)
        val searchMenuItem = menu.findItem(R.id.search)
        val view = searchMenuItem.actionView as SearchView
        searchView = view
        view.queryHint = getString(R.string.search_hint)
        view.maxWidth = Int.MAX_VALUE
        // Expanding at once opens the search field as soon as the screen shows.
        searchMenuItem.expandActionView()
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                hideKeyboard()
                mainActivity!!.onBackPressed()
                // Returning false keeps the item from collapsing, while the screen is left through
                // onBackPressed.
                return false
            }
        })
        // The posted runnable attaches the listener on a later pass of the main thread, after the
        // setup above.
        view.post { searchView!!.setOnQueryTextListener(this@SearchSongFragment) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
