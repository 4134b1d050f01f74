/*
 * Shows a grid of keyword tiles built from the App's search items, and loads them through
 * LiveViewModel when none are cached yet. onCreate must run first, because it caches the hosting
 * MainActivity and the App that every later step dereferences with !!. onCreateView inflates the
 * binding and calls setupViews, which builds the grid, the adapter and the scroll, swipe and retry
 * handlers, then observes the view model's resource. In that observer, LOADING shows the loading
 * view and REFRESH shows the swipe spinner. SUCCESS decodes the JSON payload into the App
 * configuration and fills the adapter, while ERROR shows the error view. A configuration change
 * rebuilds the grid and posts a delayed redraw through RefreshHandler, and the search menu item
 * follows App.isSearchActive().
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
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.databinding.FragmentHomeBinding
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_HEADER
import app.network.core.state.LoadState
import app.network.core.state.Resource
import app.ui.adapter.KeywordTileAdapter
import app.ui.screen.ScreenSizeFragment
import app.utils.DataDecoder
import app.viewmodel.LiveViewModel
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import org.json.JSONObject
import recycler.list.adapter.core.ListAdapter
import shared.core.app.AdCallback

class TagFragment : ScreenSizeFragment() {

    /**
     * Set to this fragment in onCreate so the keyword listener can pass it to
     * MainActivity.openTagDetail.
     */
    private var instance: TagFragment? = null
    private var viewModel: LiveViewModel? = null
    private var binding: FragmentHomeBinding? = null
    private var layoutManager: GridLayoutManager? = null
    private var adapter: ListAdapter? = null
    private var app: App? = null
    private var activity: MainActivity? = null
    /**
     * Assigned only in onCreateOptionsMenu, so the observer checks isInitialized first, since data
     * can arrive before the menu is built.
     */
    lateinit var searchItem: MenuItem

    /**
     * Starts at 2 and is recomputed by setupGridLayout; header rows span all of these columns.
     */
    private var spanCount = 2
    /**
     * This and the next two counters are overwritten on every upward scroll and feed the
     * bottom-bar check.
     */
    @JvmField
    var firstVisibleItem: Int = 0
    @JvmField
    var visibleItemCount: Int = 0
    @JvmField
    var totalItemCount: Int = 0
    @JvmField
    var visibleThreshold = 1

    private val keywordClickListener = object : KeywordTileAdapter.OnKeywordClickListener {
        override fun onKeywordClick(key: String?, title: String?) {
            activity!!.openTagDetail(instance!!, key, title)
        }
    }

    // Redraws the list after a configuration change has rebuilt the grid
    private inner class RefreshHandler : Handler() {
        override fun handleMessage(message: Message?) {
            super.handleMessage(message)
            // Messages with any other what value reach only the base Handler and do not redraw.
            if (message!!.what == refreshWhat) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the adapter and adds one KeywordTileAdapter over the search items; when there are
     * none, the list stays empty and no redraw is requested.
     */
    private fun populateAdapter() {
        adapter!!.clear()
        if (app!!.getSearchItems()!!.size > 0) {
            // The header adapter gets keywordClickListener, which opens tag details through the
            // hosting activity.
            adapter!!.addAdapter(KeywordTileAdapter(activity!!, R.layout.item_song_header , app!!.getSearchItems()!!, keywordClickListener))
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun setupViews() {
        enableOptionsMenu()

        loadScreenSize()
        setupGridLayout()

        // A new ListAdapter is created on every view creation, so rows from an earlier view are
        // not carried over.
        adapter = ListAdapter()
        adapter!!.clear()

        binding!!.recyclerview.setHasFixedSize(true)
        binding!!.recyclerview.layoutManager = layoutManager
        binding!!.recyclerview.itemAnimator = DefaultItemAnimator()
        binding!!.recyclerview.isVerticalScrollBarEnabled = false
        binding!!.recyclerview.adapter = adapter
        // Tapping the loading layout, for example to retry after an error, sets LOADING, which the
        // observer turns into the loading view.
        binding!!.loadingLayout.setOnclick(View.OnClickListener { v ->
            viewModel!!.setLoadState(LoadState.LOADING)
        })
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // When scrolling up the bar is hidden near the end of the list and shown
                // elsewhere. With 20 items, 6 children and first position 13, 14 <= 14 hides it,
                // but with first position 5, 14 <= 6 shows it. Scrolling down always hides it.
                if (dy < 0) {
                    visibleItemCount = recyclerView.childCount
                    totalItemCount = layoutManager!!.itemCount
                    firstVisibleItem = layoutManager!!
                        .findFirstVisibleItemPosition()

                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        activity!!.hideBottomBar()
                    } else {
                        activity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    activity!!.hideBottomBar()
                }
            }

        })

        binding!!.swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    // The spinner is cleared here and set again by the observer once the REFRESH
                    // state comes back; any exception shows the error view instead.
                    hideLoading()
                    binding!!.swipeContainer.isRefreshing = false
                    viewModel!!.setLoadState(LoadState.REFRESH)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError()
                }

            }
        })
        binding!!.swipeContainer.isEnabled = true
        binding!!.swipeContainer.isRefreshing = false

        // Scoped to the fragment, so the view model outlives view recreation, while the observer
        // is tied to viewLifecycleOwner and is removed with the view.
        viewModel = ViewModelProviders.of(this@TagFragment).get(LiveViewModel::class.java)
        viewModel!!.resourceLiveData.observe(viewLifecycleOwner,
            Observer<Resource<*>> { state ->
                if (state != null) {
                    val loadState = state.loadState
                    if (loadState === LoadState.LOADING) {
                        showLoading()
                    } else if (loadState === LoadState.REFRESH) {
                        binding!!.swipeContainer.isRefreshing = true
                    } else if (loadState === LoadState.SUCCESS) {
                        binding!!.swipeContainer.isRefreshing = false
                        hideLoading()
                        try {

                            // state.data must be a JSON string; a malformed payload, a failed
                            // decode or a missing field lands in the catch and shows the error
                            // view.
                            val rs = JSONObject(state.data as String?)

                            // The payload carries its configuration encoded in the "data" field
                            val encoded = rs.optString("data")
                            val decoded = DataDecoder.decode(encoded)
                            val obj = JSONObject(decoded)

                            // optJSONObject gives null when "data_apps" is absent or not an
                            // object, and that null is passed on to loadConfig.
                            val json = obj.optJSONObject("data_apps")

                            app!!.loadConfig(json)

                            if (app!!.isConfigComplete()) {
                                populateAdapter()
                            } else {
                                showError()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError()
                        }

                        // Runs after every SUCCESS, even when parsing failed, so the search item
                        // always reflects the current App state.
                        if (::searchItem.isInitialized) {
                            searchItem.isVisible = app!!.isSearchActive()
                        }
                    } else if (loadState === LoadState.ERROR) {
                        if (::searchItem.isInitialized) {
                            searchItem.isVisible = false
                        }
                        binding!!.swipeContainer.isRefreshing = false
                        showError()
                    }
                }
            })

        // Cached search items are shown at once; only an empty cache starts a load.
        if (app!!.getSearchItems()!!.size > 0) {
            hideLoading()
            populateAdapter()
        } else {
            showLoading()
            viewModel!!.setLoadState(LoadState.LOADING)
        }
    }

    private fun enableOptionsMenu() {
        setHasOptionsMenu(true)
    }

    private fun setupGridLayout() {
        val screenWidth = layoutWidth
        val columnWidth = resources.getDimension(R.dimen._100sdp)
        var scaleFactor = resources.displayMetrics.density
        // The column width is divided by density before use. With a width of 1080, a column of 300
        // px and density 3, that is 1080 / 100 = 10 columns, and any result below 2 becomes 2.
        val cols = screenWidth / (columnWidth / scaleFactor).toInt()
        spanCount = if (cols < 2) 2 else cols
        layoutManager = GridLayoutManager(getActivity(), spanCount)
        // Header rows take the full width, other items one column
        layoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter!!.getItemViewType(position)) {
                    TYPE_HEADER -> spanCount
                    else -> 1
                }
            }
        }
        // Assigning the manager again lets a rebuild after a configuration change take effect on
        // the existing RecyclerView.
        binding!!.recyclerview.layoutManager = layoutManager
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupGridLayout()
        val message = refreshHandler.obtainMessage()
        // Dropping any pending redraw first makes changes within 50 ms collapse into a single
        // notifyDataSetChanged.
        refreshHandler.removeMessages(refreshWhat)
        message.what = refreshWhat
        refreshHandler.sendMessageDelayed(message, 50)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity() as MainActivity?
        app = activity!!.application as App
        instance = this
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by the activity or other fragments before inflating menu_live, so
        // only this screen's actions remain.
        menu.clear()
        inflater.inflate(R.menu.menu_live, menu)
        searchItem = menu.findItem(R.id.action_search)
        searchItem.isVisible = app!!.isSearchActive()
        val sortItem = menu.findItem(R.id.action_sort_order)
        sortItem.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before setupViews, which dereferences it throughout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        setupViews()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Search and share are consumed here, and every other item goes to the base
        // implementation.
        return when (item.itemId) {
            R.id.action_search -> {
                openSearch()
                true
            }
            R.id.action_share -> {
                activity!!.shareApplication()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val activity = getActivity() ?: return

    }

    override fun onResume() {
        super.onResume()
    }

    protected fun getMainActivity(): MainActivity? {
        return activity
    }

    fun openSearch() {
        // Navigation to search waits for the ad gate, then runs 100 ms later while this screen is
        // still shown.
        app!!.runWithCallback(object : AdCallback {
            // The result flag is ignored, so navigation is tried whether or not the ad finished
            // successfully.
            override fun onAdFinished(result: Boolean) {
                Handler().postDelayed({
                    val actionLiveToSearch = NavTopDirections.actionNavTopToSearchMoreSongFragment()
                    // A late callback after the fragment is detached, or after navigation has
                    // already left nav_top, does nothing, which also stops a double tap from
                    // navigating twice.
                    if (isAdded && NavHostFragment.findNavController(this@TagFragment).currentDestination?.id == R.id.nav_top)
                        NavHostFragment.findNavController(this@TagFragment)
                            .navigate(actionLiveToSearch)
                }, 100)
            }
        })
    }
    fun hideLoading() {
        binding!!.loadingLayout?.hide()
    }

    fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    fun showError() {
        binding!!.loadingLayout?.showError()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    private val refreshHandler = RefreshHandler()
    /**
     * The message code shared by onConfigurationChanged and RefreshHandler to mark redraw
     * requests.
     */
    private val refreshWhat = 11029
}
