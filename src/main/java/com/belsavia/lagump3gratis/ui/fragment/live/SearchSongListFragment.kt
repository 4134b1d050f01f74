/*
 * Shows a paged list of songs for a search query. A scroll listener asks the view model for the
 * next page near the end of the list, and swipe-refresh and taps on the loading layout rerun the
 * query; each skips when the query is empty. An observer on the view model's LoadResult stream
 * sets visibility, the loading flag and the songs list. Loading, refresh and load-more states set
 * the flag, success and error states clear it, and while it is set no further page is requested.
 * Every success rebuilds the adapter around the songs list.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import app.music.core.listener.item.OnItemClickListener
import app.network.core.LoadResult
import app.network.core.state.LoadState
import app.ui.adapter.SongHeaderAdapter

open class SearchSongListFragment : BaseLiveSongFragment() {
    private val songs: MutableList<Song> = ArrayList()

    protected var query: String = ""

    private var cachedViews: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()

        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleCount = recyclerView.childCount
                totalItemCount = layoutManager!!.itemCount
                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                // With 20 items, 8 children on screen, the first visible at 11 and threshold 1, 20
                // - 8 = 12 is not above 11 + 1 = 12, so the end counts as near.
                if (totalItemCount - visibleCount <= firstVisibleItem + threshold) {
                    // Loads another page only after a first page has arrived, while fewer songs
                    // are held than the total and a next page token exists, and none is loading.
                    if (!loading && viewModel!!.totalCount() > 0 && songs.size > 0 && songs.size < viewModel!!.totalCount() && viewModel!!.nextPageToken() != "") {
                        viewModel!!.fetchSongs(LoadState.LOADING_MORE, query)
                    }
                }
                // Scrolling up near the end hides the bottom bar, and elsewhere it shows it; any
                // downward scroll hides it.
                if (dy < 0) {
                    if (totalItemCount - visibleCount <= firstVisibleItem + threshold) {
                        mainActivity!!.hideBottomBar()
                    } else {
                        mainActivity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    mainActivity!!.hideBottomBar()
                }
            }
        })

        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager

        binding!!.loadingLayout.setOnclick(View.OnClickListener {
            if (query.isNotEmpty()) {
                viewModel!!.fetchSongs(LoadState.LOADING, query)
            }
        })

        binding!!.swipeContainer.setOnRefreshListener {
            // The spinner stops at once, and further progress shows through the observed states.
            try {
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                if (query.isNotEmpty()) {
                    viewModel!!.fetchSongs(LoadState.REFRESH, query)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showEmpty()
            }
        }
        binding!!.swipeContainer.isEnabled = true
        binding!!.swipeContainer.isRefreshing = false

        //set observer to listen list from viewmodel
        viewModel!!.liveResult().observe(viewLifecycleOwner, { result: LoadResult ->
            if (result.state == LoadState.LOADING) {
                loading = true
                // myLayoutRootView is visible only while a further page loads; every other state
                // hides it.
                binding!!.myLayoutRootView.visibility = View.GONE
                showLoading()
                binding!!.swipeContainer.isRefreshing = false
            } else if (result.state == LoadState.REFRESH) {
                loading = true
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
            } else if (result.state == LoadState.LOADING_MORE) {
                loading = true
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                binding!!.myLayoutRootView.visibility = View.VISIBLE
            } else if (result.state == LoadState.SUCCESS) {
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
                binding!!.swipeContainer.isRefreshing = false
                // A fresh result replaces the list, so an empty result leaves no songs and shows
                // the empty state.
                songs.clear()
                if (result.songs != null && result.songs!!.size > 0) {
                    // updateAdapter appends a new section on each call, so the adapter is emptied
                    // first to keep just one.
                    adapter!!.clear()
                    songs.addAll(result.songs!!)
                    updateAdapter()
                } else {
                    showEmpty()
                }
                loading = false
            } else if (result.state == LoadState.SUCCESS_MORE) {
                binding!!.myLayoutRootView.visibility = View.GONE
                hideLoading()
                // A next page is appended to the held songs; an empty page leaves the list and
                // adapter unchanged.
                if (result.songs != null && result.songs!!.size > 0) {
                    adapter!!.clear()
                    songs.addAll(result.songs!!)
                    updateAdapter()
                }
                loading = false
            } else if (result.state == LoadState.ERROR) {
                binding!!.myLayoutRootView.visibility = View.GONE
                binding!!.swipeContainer.isRefreshing = false
                // The empty state is shown only if nothing has loaded yet; otherwise the existing
                // results stay on screen.
                if (songs.size == 0) {
                    showEmpty()
                } else {
                    hideLoading()
                }
                loading = false
            }
        })
    }

    /**
     * Returns the held list itself, so callers see and change the same songs the adapter shows.
     */
    protected fun getSongs(): MutableList<Song> {
        return songs
    }

    protected fun updateAdapter() {
        // The section wraps the songs list itself, so later additions appear once the adapter is
        // notified.
        val songHeader = SongHeaderAdapter(
            mainActivity!!,
            R.layout.item_song_header,
            songs,
            itemClickListener
        )
        adapter!!.addAdapter(songHeader)
        adapter!!.notifyDataSetChanged()
    }

    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // A tap on the whole row plays the list from that position, and a tap on the option
            // icon opens a menu for that song; position indexes the songs list directly.
            when (view!!.id) {
                R.id.root -> {
                    mainActivity!!.playSongList(position, getSongs())
                    adapter!!.notifyDataSetChanged()
                }
                R.id.option_img -> {
                    mainActivity!!.showLibrarySongPopupMenu(null, view, getSongs()[position])
                }
            }
        }
    }

    fun setUserVisible(isVisibleToUser: Boolean) {

    }

    /**
     * Clears only this class's cache and does not call the base version.
     */
    override fun clearViews() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
