package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.network.core.state.LoadState
import com.belsavia.lagu.mp3.gratis.R
import shared.core.app.AdCallback

class LiveSearchFragment : SearchSongListFragment() {
    val navArgs: LiveSearchFragmentArgs by navArgs()

    /**
     * Navigation waits for the ad gate (runWithCallback), then is posted 100 ms later on the looper of
     * the thread that builds the Handler; it runs only while this screen is still shown.
     */
    private fun navigateToResults() {
        getApp()!!.runWithCallback(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                Handler().postDelayed({
                    if (isAdded && findNavController().currentDestination?.id == R.id.liveSearchFragment)
                        findNavController().navigate(LiveSearchFragmentDirections.actionLiveSearchFragmentToSearchMoreSongFragment())
                }, 100)
            }
        })
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                navigateToResults()
                return true
            }
            R.id.action_shuffle -> {
                mainActivity!!.playSongListNext(getSongs())
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }
    override fun initViews() {
        super.initViews()
        // Falls back to the search key when no title argument is passed.
        mainActivity!!.supportActionBar!!.title = if (navArgs.title != null) navArgs.title else navArgs.keySearch
        setHasOptionsMenu(true)
        // Songs already held (for example when returning to this screen) are shown again without
        // searching. The query comes from keySearch, set in onCreate.
        if (getSongs().isEmpty()) {
            viewModel!!.searchSongs(LoadState.LOADING, query)
        } else {
            updateAdapter()
            hideLoading()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        query = navArgs.keySearch
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops items added by super so only this screen's menu is shown.
        menu.clear()
        // Inflate a menu to be displayed in the toolbar.
        inflater.inflate(R.menu.menu_list_song_detail, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The search action is shown only while the live feed allows search.
        searchItem.isVisible = getApp()!!.isSearchActive()
    }
}
