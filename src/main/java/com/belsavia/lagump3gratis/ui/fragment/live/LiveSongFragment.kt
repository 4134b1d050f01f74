/*
 * Shows the songs of one live category, loaded through the view model, and lets the toolbar menu
 * re-sort them, play them next or open search. onCreate takes cateId from the navigation arguments
 * and clears noResult, and each loadSongs call here sends those fields with the current page. The
 * sort items store their order in AppPreferences, which onCreateOptionsMenu reads back to check
 * the matching item. Search waits on the app's ad gate before navigating.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.network.core.state.LoadState
import app.utils.AppPreferences
import com.belsavia.lagu.mp3.gratis.R
import shared.core.app.AdCallback

class LiveSongFragment : LiveSongListFragment() {
    val navArgs: LiveSongFragmentArgs by navArgs()

    private fun navigateToResults() {
        // Navigation waits for the ad gate (runWithCallback), then runs 100 ms later through a posted
        // Handler task, while this screen is still shown.
        getApp()!!.runWithCallback(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                Handler().postDelayed({
                    if (isAdded && findNavController().currentDestination?.id == R.id.liveSongFragment)
                        findNavController().navigate(LiveSongFragmentDirections.actionLiveSongFragmentToSearchSongFragment())
                }, 100)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_by_hot -> {
                // Setting page and maxPage back to 1 restarts paging, so the reload asks for the
                // first page; the new order is stored before the reload is requested.
                page = 1
                maxPage = 1
                item.isChecked = true
                AppPreferences.getInstance(activity!!).setSortOrder(1)
                viewModel!!.loadSongs(page, LoadState.LOADING, cateId, noResult)
                return true
            }

            R.id.action_by_new -> {
                page = 1
                maxPage = 1
                item.isChecked = true
                AppPreferences.getInstance(activity!!).setSortOrder(0)
                viewModel!!.loadSongs(page, LoadState.LOADING, cateId, noResult)
                return true
            }
            R.id.action_search -> {
                navigateToResults()
                return true
            }
            R.id.action_shuffle -> {
                // Hands the songs loaded so far to the activity to be played next.
                mainActivity!!.playSongListNext(songs)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }
    override fun onPause() {
        super.onPause()
    }
    override fun initViews() {
        super.initViews()
        // Falls back to the app name when no title argument was passed.
        mainActivity!!.supportActionBar!!.title = if (navArgs.title != null) navArgs.title else getString(R.string.app_name)
        showLoading()
        // A load is requested each time initViews runs, using whatever page currently holds.
        viewModel!!.loadSongs(page, LoadState.LOADING, cateId, noResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        noResult = false
        // Every loadSongs call in this class sends this category id.
        cateId = navArgs.cateId
        setHasOptionsMenu(true)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        // Inflate a menu to be displayed in the toolbar.
        inflater.inflate(R.menu.menu_list_live_song_detail, menu)
        val sortmenuItem = menu.findItem(R.id.action_sort_order)
        val subMenu = sortmenuItem.subMenu
        // Sort order 0 is newest first, 1 is hottest first
        when (AppPreferences.getInstance(activity!!).getSortOrder()) {
            // Any other stored value leaves both sort items unchecked.
            0 -> subMenu.findItem(R.id.action_by_new).isChecked = true
            1 -> subMenu.findItem(R.id.action_by_hot).isChecked = true
        }
    }
}
