/*
 * Shows a grid of song tiles taken from the application's keyword cache, and asks LiveViewModel
 * for a fresh load only when that cache is empty or the user requests one. onCreate must run
 * first, because it stores the hosting MainActivity and App that nearly every later step
 * dereferences with !!. onCreateView inflates the binding and calls setupViews, which wires the
 * grid, the ListAdapter, the scroll and refresh listeners and a view-state observer. The observer
 * maps each LoadState onto the loading layout and refills the cache and adapter on success. Tile
 * taps, search and sort changes all either go through the app's ad gate before navigating or
 * trigger a new load.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.core.state.LoadState
import app.common.core.data.source.state.ViewState
import app.ui.screen.ScreenSizeFragment
import app.utils.AppPreferences
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.TileItem
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import app.databinding.FragmentHomeBinding
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_HEADER
import app.ui.adapter.SongHeaderAdapter
import app.viewmodel.LiveViewModel
import recycler.list.adapter.core.ListAdapter
import shared.core.app.AdCallback

/**
 * Shares one fragment-scoped LiveViewModel and one ListAdapter across all of its callbacks, so
 * setupViews must assign both before any listener can fire.
 */
class LiveFragment : ScreenSizeFragment() {
    private var viewModel: LiveViewModel? = null
    private var stateObserver: Observer<ViewState>? = null
    private var adapter: ListAdapter? = null
    private var app: App? = null
    private var binding: FragmentHomeBinding? = null
    private var layoutManager: GridLayoutManager? = null
    protected var mainActivity: MainActivity? = null
    /**
     * These three counters are overwritten on each upward scroll and read only in the bottom-bar
     * test in onScrolled.
     */
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    var loadThreshold = 1
    /**
     * Starts at 2, and setupGridLayout replaces it with the computed column count; the span lookup
     * also reads it to stretch header rows across the full width.
     */
    private var spanCount = 2

    private fun openSearch() {
        app!!.runWithCallback(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                // Navigation waits for the ad gate and then runs 100 ms later on this thread's
                // looper, while this screen is still shown.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        val action = LiveFragmentDirections.actionNavHomeToSearchSong()
                        // Navigates only if the fragment is still attached and home is still the
                        // current destination, because the delayed runnable can fire after the
                        // user has left.
                        if (isAdded && findNavController().currentDestination?.id == R.id.nav_home)
                            findNavController().navigate(action)
                    }
                }, 100)
            }
        })
    }

    /**
     * Handles a tile tap by sending the tile's name and link to the live song screen, using the
     * same ad gate and 100 ms delay as openSearch.
     */
    private val tileClickListener: SongHeaderAdapter.OnTileClickListener =
            object : SongHeaderAdapter.OnTileClickListener {
                override fun onTileClick(tile: TileItem?) {
                    app!!.runWithCallback(object : AdCallback {
                        override fun onAdFinished(result: Boolean) {
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    // Skips navigation when the live song screen is already
                                    // current, so a repeated callback does not push it twice. The
                                    // tile and its link and name must be non-null, or the !!
                                    // throws.
                                    if (findNavController().currentDestination!!.id != R.id.liveSongFragment) {
                                        val action =
                                                LiveFragmentDirections.actionNavHomeToLiveSong(
                                                        tile!!.name!!,
                                                        tile.link!!
                                                )
                                        findNavController().navigate(action)
                                    }
                                }
                            }, 100)
                        }
                    })
                }


            }

    /**
     * Populate the adapter with search keywords.
     */
    private fun populateAdapter() {

        // Reset the adapter
        adapter!!.clear()
        // Wraps the whole cache in a single SongHeaderAdapter; when the cache is empty the adapter
        // stays cleared and no notify is issued. The !! throws if the cache itself is null.
        if (app!!.getKeywordCache()!!.size > 0) {
            adapter!!.addAdapter(SongHeaderAdapter(mainActivity!!, R.layout.item_song_header, app!!.getKeywordCache()!!, tileClickListener))

            // Refresh the adapter
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun setupViews() {

        // Enable the options menu
        enableOptionsMenu()

        // Load screen size
        loadScreenSize()

        // Setup the grid layout
        setupGridLayout()

        // Initialize the adapter
        adapter = ListAdapter()
        // Clears the freshly created adapter so it starts empty before the first populateAdapter
        // call.
        adapter!!.clear()

        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                when {
                    dy < 0 -> {
                        // We're scrolling upward
                        visibleItemCount = recyclerView.childCount
                        totalItemCount = layoutManager!!.itemCount
                        firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                        // Example: with 20 items, 6 visible and the first visible item at 13, the
                        // test reads 14 <= 14. Near the end of the list the bar therefore stays
                        // hidden even while scrolling up; anywhere higher, scrolling up shows it
                        // again.
                        if (totalItemCount - visibleItemCount <= firstVisibleItem + loadThreshold) {
                            mainActivity!!.hideBottomBar()
                        } else {
                            mainActivity!!.showBottomBar()
                        }
                    }
                    // Any downward movement hides the bar, whatever the position.
                    dy > 0 -> {
                        // We're scrolling down
                        mainActivity!!.hideBottomBar()
                    }
                }
            }
        })
        binding!!.recyclerview.setHasFixedSize(true)
        binding!!.recyclerview.itemAnimator = DefaultItemAnimator()
        binding!!.recyclerview.isVerticalScrollBarEnabled = false
        binding!!.recyclerview.adapter = adapter
        // Tapping the loading layout, for example on its error view, asks the view model to start
        // a full load again.
        binding!!.loadingLayout.setOnclick(object : View.OnClickListener {
            override fun onClick(view: View) {
                viewModel!!.setLoadState(LoadState.LOADING)
            }
        })
        // Stops the built-in spinner and hides the overlay first, then sets REFRESH, which the
        // observer turns back into a spinner while the load runs.
        binding!!.swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    hideLoading()
                    binding!!.swipeContainer.isRefreshing = false
                    viewModel!!.setLoadState(LoadState.REFRESH)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    showError()
                }
            }
        })
        binding!!.swipeContainer.isEnabled = true
        binding!!.swipeContainer.isRefreshing = false
        // Scoped to this fragment, so the same view model survives configuration changes while the
        // fragment itself lives.
        viewModel = ViewModelProviders.of(this).get(
                LiveViewModel::class.java)
        stateObserver = object : Observer<ViewState> {
            override fun onChanged(viewState: ViewState) {
                val newState = viewState.state
                if (newState === LoadState.LOADING) {
                    showLoading()
                    binding!!.swipeContainer.isRefreshing = false
                } else if (newState === LoadState.REFRESH) {
                    binding!!.swipeContainer.isRefreshing = true
                    hideLoading()
                } else if (newState === LoadState.SUCCESS) {
                    hideLoading()
                    binding!!.swipeContainer.isRefreshing = false
                    // The old tiles are dropped before the new ones are added. An empty or null
                    // result shows the error view, but populateAdapter still runs, so the list is
                    // cleared as well.
                    app!!.getKeywordCache()!!.clear()
                    val tiles = viewState.tiles
                    if (tiles != null && tiles.size > 0) {
                        app!!.getKeywordCache()!!.addAll(tiles)
                    } else {
                        showError()
                    }
                    populateAdapter()
                } else if (newState === LoadState.ERROR) {
                    hideLoading()
                    binding!!.swipeContainer.isRefreshing = false
                    // When the cache held tiles, an error empties it and refreshes the list
                    // instead of showing the error view. The error view appears only if the cache
                    // was already empty or null.
                    if (app!!.getKeywordCache() != null) {
                        if (app!!.getKeywordCache()!!.size > 0) {
                            app!!.getKeywordCache()!!.clear()
                            adapter!!.notifyDataSetChanged()
                        } else {
                            showError()
                        }
                    } else {
                        showError()
                    }
                }
            }
        }
        // Bound to the view lifecycle, so state updates stop arriving once the view is destroyed
        // and binding is never touched for a dead view.
        viewModel!!.getViewState().observe(viewLifecycleOwner, stateObserver!!)
        // A non-empty cache, for example when coming back from another screen, is shown directly
        // without starting a new load.
        if (app!!.getKeywordCache()!!.size > 0) {
            hideLoading()
            populateAdapter()
        } else {
            showLoading()
            viewModel!!.setLoadState(LoadState.LOADING)
        }
    }

    /**
     * Enable the options menu.
     */
    private fun enableOptionsMenu() {
        setHasOptionsMenu(true)
    }

    /**
     * Setup the grid layout.
     */
    private fun setupGridLayout() {

        // Compute the width of the context layout
        val width = layoutWidth
        val dimenSize = resources.getDimension(R.dimen._100sdp)
        // The dimension in pixels is divided by density to get dp before the integer division.
        // Example: 200 px at density 2 gives 100, so a width of 360 yields 3 columns, while a
        // width of 150 yields 1, which the next check raises to 2.
        var columns = width / (dimenSize / resources.displayMetrics.density).toInt()
        if (columns < 2) {
            columns = 2
        }

        // Setup the layout manager
        spanCount = columns
        layoutManager = GridLayoutManager(activity, spanCount)

        // Headers (view type 0) take the whole row
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Every row whose view type is not TYPE_HEADER takes one column; header rows take
                // the whole row. The lookup reads adapter lazily, so it is only safe once
                // setupViews has assigned the adapter.
                return if (adapter!!.getItemViewType(position) != TYPE_HEADER) {
                    1
                } else {
                    spanCount
                }
            }
        }

        // Set the layout manager
        binding!!.recyclerview.layoutManager = layoutManager
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            R.id.action_share -> {
                mainActivity!!.shareApplication()
                return true
            }

            R.id.action_search -> {
                // Open the search tab
                openSearch()
                return true
            }

            // Stores sort order 0 and reloads; action_by_hot below stores 1. onCreateOptionsMenu
            // reads these same two values to restore the checked item.
            R.id.action_by_new -> {
                item.isChecked = true
                AppPreferences.getInstance(
                        mainActivity!!).setSortOrder(
                        0
                )
                viewModel!!.setLoadState(LoadState.LOADING)
                return true
            }

            R.id.action_by_hot -> {
                item.isChecked = true
                AppPreferences.getInstance(
                        mainActivity!!).setSortOrder(
                        1
                )
                viewModel!!.setLoadState(LoadState.LOADING)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        activity ?: return
    }

    /**
     * binding!! throws if it is called before onCreateView; only loadingLayout is null-checked.
     */
    fun hideLoading() {
        binding!!.loadingLayout?.showContent()
    }

    fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    fun showError() {
        binding!!.loadingLayout?.showError()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupGridLayout()
        // The message is removed and then sent only after this point, so repeated configuration
        // changes within 50 ms collapse into a single adapter refresh.
        val message = refreshHandler.obtainMessage()
        refreshHandler.removeMessages(refreshWhat)
        message.what = refreshWhat
        refreshHandler.sendMessageDelayed(message, 50)
    }

    /**
     * Refresh handler.
     */
    private val refreshWhat = 1102
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, which is
     * where handleMessage runs.
     */
    private val refreshHandler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)

            // Refresh the adapter
            if (message.what == refreshWhat) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the activity and application sessions
        mainActivity = activity as MainActivity?
        app = mainActivity!!.application as App

        // Setup on back pressed callback
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            // The cast is made again at call time rather than reusing mainActivity, so the current
            // host activity is the one that shows the dialog.
            override fun handleOnBackPressed() {
                (activity as MainActivity).showExitDialog()
            }
        }
        // The callback is tied to this fragment's lifecycle, so while the fragment is started,
        // back calls showExitDialog instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    /**
     * The menu is cleared before inflating, so only menu_live's items remain for this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Setup the options menu
        menu.clear()

        // Add the sort order options
        inflater.inflate(R.menu.menu_live, menu)
        val sortOrderMenuItem = menu.findItem(R.id.action_sort_order)
        val sortOrderSubMenu = sortOrderMenuItem.subMenu
        val sortOrder = AppPreferences.getInstance(
                mainActivity!!).getSortOrder()
        // Any stored sort order other than 0 or 1 leaves neither option checked.
        when (sortOrder) {
            0 -> sortOrderSubMenu.findItem(R.id.action_by_new).isChecked = true
            1 -> sortOrderSubMenu.findItem(R.id.action_by_hot).isChecked = true
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        setupViews()
        return binding!!.root
    }


    /**
     * The binding is unbound only when the fragment itself is destroyed; a new view replaces the
     * reference in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding?.unbind()
    }

    override fun onResume() {
        super.onResume()
    }
}
