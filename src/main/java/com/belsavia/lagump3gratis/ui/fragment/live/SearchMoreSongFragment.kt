package com.belsavia.lagump3gratis.ui.fragment.live

import analytics.Analytics
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import app.network.core.state.LoadState
import app.utils.AppUtils
import com.belsavia.lagu.mp3.gratis.R
import es.dmoral.toasty.Toasty
import java.util.Locale

class SearchMoreSongFragment : SearchSongListFragment(), SearchView.OnQueryTextListener {
    /**
     * Keep track of the search view so we can clear its focus and close the keyboard.
     */
    private var searchView: SearchView? = null
    /**
     * To filter bad key
     */
    private lateinit var listBadKeys: List<String>
    /**
     * Debounce window. A search runs only after 1000 ms with no further query change.
     */
    private val searchDelayMs: Long = 1000
    /**
     * A message identifier for the [searchHandler].
     */
    private val SEARCH_MESSAGE_IDENTIFIER = 1102
    /**
     * A queue for messages, executed by Main Thread. Used to delay searches by
     * [searchDelayMs] milliseconds after the last change of the query.
     */
    private val searchHandler: Handler = object : Handler() {
        override fun handleMessage(inputMessage: Message) {
            super.handleMessage(inputMessage)
            // Only search messages are handled; any other `what` is ignored.
            when (inputMessage.what) {
                SEARCH_MESSAGE_IDENTIFIER -> {
                    performSearch()
                }
            }
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> activity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
    override fun initViews() {
        super.initViews()
        setHasOptionsMenu(true)
        hideLoading()
    }
    /**
     * Clears focus from the search box, so the user won't re-open the keyboard accidentally.
     */
    fun clearSearchFocus() {
        if (searchView != null) {
            AppUtils.hideKeyboard(activity!!, searchView!!)
            searchView!!.clearFocus()
        }
    }

    private fun performSearch() {
        // listBadKeys is lateinit and assigned in onCreate only when badKeys is non-empty. The
        // same badKeys check comes first here so listBadKeys is never read unassigned.
        if (getApp()!!.badKeys.isNotEmpty() && listBadKeys.isNotEmpty()) {
            var isBadKey = false
            for (bKey in listBadKeys) {
                // Matches on substrings of the query, lowercased with the default locale. The
                // entries are used exactly as split(",") produced them.
                if (query.lowercase(Locale.getDefault()).contains(bKey)) {
                    isBadKey = true
                    break
                }
            }
            if (isBadKey) {
                Toasty.normal(activity!!, R.string.not_allow_key).show()
                return
            }
        }

        //clear adapter as if we are starting fresh
        getSongs().clear()
        // Old results are cleared before the new search so they don't mix with the new ones.
        adapter!!.clear()
        // tell the RecyclerView's adapter that the data has changed
        adapter!!.notifyDataSetChanged()
        viewModel!!.searchSongs(LoadState.LOADING, query)

        trackKeySearch()
    }

    fun trackKeySearch() {
        val map: MutableMap<String?, Any?> = HashMap()
        // The query string serves as both key and value.
        map[query] = query
        Analytics.logEvent("KeySearch_Sound", map)
    }

    // ------------------------------ OnQueryTextListener ------------------------------ //
    override fun onQueryTextChange(newText: String): Boolean {
        // Trimmed, so whitespace-only input counts as empty.
        query = newText.trim()

        // Schedule the search instead of firing it on every keystroke.
        if (!query.isNullOrEmpty()) {
            val msg = searchHandler.obtainMessage()
            // Removing queued search messages before sending restarts the delay on each change, so
            // only the last query in a burst is searched. msg is not queued yet, so it is not
            // removed.
            searchHandler.removeMessages(SEARCH_MESSAGE_IDENTIFIER)
            msg.what = SEARCH_MESSAGE_IDENTIFIER
            searchHandler.sendMessageDelayed(msg, searchDelayMs)
            return true
        } else {
            // No search is scheduled for an empty query, and one still waiting is dropped.
            searchHandler.removeMessages(SEARCH_MESSAGE_IDENTIFIER)
            query = ""
            // if there is no assigned query, just stop here.
            return false
        }
    }
    override fun onQueryTextSubmit(query: String): Boolean {
        clearSearchFocus()
        // A submit bypasses the delay and searches at once, in place of a search still waiting.
        searchHandler.removeMessages(SEARCH_MESSAGE_IDENTIFIER)
        this.query = query.trim()
        if (!this.query.isNullOrEmpty()) {
            performSearch()
        } else {
            Toasty.normal(activity!!, R.string.key_search_could_not_be_null).show()
        }
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setUserVisible(true)
        // Starts empty so nothing is searched until the user types.
        query = ""
        if (getApp()!!.badKeys.isNotEmpty()) {
            listBadKeys = getApp()!!.badKeys.split(",")
        }
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.menu_searchview, menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.setQueryHint(getString(R.string.search_hint))
        // Lets the search view take the full toolbar width.
        searchView!!.setMaxWidth(Int.MAX_VALUE)
        // Opens the search box as soon as the screen appears.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                clearSearchFocus()
                // Collapsing the search box leaves the screen.
                activity!!.onBackPressed()
                return false
            }
        })

        // Attach the query listener on the next pass of the UI thread.
        searchView!!.post { searchView!!.setOnQueryTextListener(this@SearchMoreSongFragment) }
    }

}
