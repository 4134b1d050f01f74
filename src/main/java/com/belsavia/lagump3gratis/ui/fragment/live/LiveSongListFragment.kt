/*
 * Shows a paged song list for one category. It fetches the songs through the view model and draws
 * them with a header song adapter. Tapping the loading layout, pulling to refresh and scrolling
 * near the end each call viewModel.loadSongs with a page and a LoadState. A single observer on the
 * view model's result LiveData then switches the progress views, copies page and maxPage from the
 * result and rebuilds the adapter. cateId is lateinit, so it must be set before any of these loads
 * can run.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.network.core.LoadResult
import app.network.core.state.LoadState
import app.ui.adapter.SongHeaderAdapter
import app.music.core.listener.item.OnItemClickListener
import app.utils.AppConfig
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song

open class LiveSongListFragment() : BaseLiveSongFragment() {
    /**
     * Backing list shared with SongHeaderAdapter and passed to playSongList. A SUCCESS result
     * replaces its contents and a SUCCESS_MORE result appends to them.
     */
    protected val songs: MutableList<Song> = ArrayList()
    /**
     * Set to 1 on create, on retry and on refresh, and overwritten from every successful result.
     * Load-more is only requested while page <= maxPage.
     */
    protected var page: Int = 0
    protected var maxPage: Int = 0

    lateinit var cateId: String

    /**
     * Passed through to loadSongs. It also picks between the no-result and network-error messages
     * whenever nothing could be shown.
     */
    var noResult: Boolean = false

    private var stateObserver : Observer<LoadResult>?=null

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // view is force-unwrapped, so a null view throws here.
            when (view!!.getId()) {
                R.id.root -> mainActivity!!.playSongList(position, songs)
                R.id.option_img -> mainActivity!!.showLibrarySongPopupMenu(
                    null,
                    view,
                    songs.get(position)
                )
            }
            // Only a row tap that starts playback redraws the whole list. Option-icon taps do not.
            if (view.getId() == R.id.root) adapter!!.notifyDataSetChanged()
        }

    }

    protected override fun initViews() {
        super.initViews()
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                visibleCount = recyclerView.getChildCount()
                totalItemCount = layoutManager!!.getItemCount()
                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                // Near-end test, for example: 40 items with 10 visible is 30, and first visible 25
                // plus threshold 5 is also 30. Since 30 <= 30, the next page is requested.
                if (totalItemCount - visibleCount <= (firstVisibleItem + threshold)) {
                    // Paging needs at least one full page already loaded, so a short first page
                    // never triggers load-more. The loading flag blocks a second request until the
                    // observer clears it.
                    if (songs.size >= AppConfig.PAGE_SIZE && page <= maxPage) {
                        if (!loading!!) {
                            viewModel!!.loadSongs(
                                page,
                                LoadState.LOADING_MORE,
                                cateId,
                                noResult
                            )
                        }

                    }
                }

                // Scrolling up near the end keeps the bottom bar hidden so it does not cover the
                // last rows. Otherwise scrolling up shows it and any downward scroll hides it.
                if (dy < 0) {
                    // Scroll Up
                    if (totalItemCount - visibleCount <= (firstVisibleItem + threshold)) {
                        mainActivity!!.hideBottomBar()
                    } else {
                        mainActivity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    // Scroll Down
                    mainActivity!!.hideBottomBar()
                }
            }
        })
        binding!!.recyclerview.setAdapter(adapter)
        binding!!.recyclerview.setLayoutManager(layoutManager)

        // The retry click restarts from page 1 with the full-screen LOADING state.
        binding!!.loadingLayout.setOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                page = 1
                maxPage = 1

                viewModel!!.loadSongs(page, LoadState.LOADING, cateId, noResult)
            }
        })

        binding!!.swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    // The refresh spinner is stopped at once. The REFRESH state reported by the
                    // observer then only hides the load-more view.
                    hideLoading()
                    binding!!.swipeContainer.setRefreshing(false)

                    page = 1
                    maxPage = 1

                    viewModel!!.loadSongs(page, LoadState.REFRESH, cateId, noResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (noResult) showMessage(getString(R.string.no_result))
                    else showMessage(getString(R.string.check_network_connection))
                }
            }
        })
        binding!!.swipeContainer.setEnabled(true)
        binding!!.swipeContainer.setRefreshing(false)

        // Every state except SUCCESS_MORE stops the swipe spinner explicitly. SUCCESS,
        // SUCCESS_MORE and ERROR all reset loading to false, which re-enables load-more.
        stateObserver = object :Observer<LoadResult>{
            override fun onChanged(result: LoadResult?) {
                val s = result!!.state
                if(s === LoadState.LOADING) {
                    loading = true
                    binding!!.myLayoutRootView.visibility = View.GONE
                    showLoading()
                    binding!!.swipeContainer.setRefreshing(false)
                } else if (s === LoadState.REFRESH) {
                    loading = true
                    binding!!.myLayoutRootView.visibility = View.GONE
                    hideLoading()
                } else if (s === LoadState.LOADING_MORE) {
                    loading = true
                    hideLoading()
                    binding!!.swipeContainer.setRefreshing(false)
                    binding!!.myLayoutRootView.visibility = View.VISIBLE
                }
                else if(s === LoadState.SUCCESS) {
                    binding!!.myLayoutRootView.visibility = View.GONE
                    hideLoading()
                    binding!!.swipeContainer.setRefreshing(false)

                    page = result.page
                    maxPage = result.maxPage
                    // The list is cleared before the emptiness check, so an empty SUCCESS result
                    // leaves no songs and only a message.
                    songs.clear()

                    if (result.songs!=null && result.songs.size > 0) {
                        // The composite adapter is emptied and then given one fresh
                        // SongHeaderAdapter over the whole songs list.
                        adapter!!.clear()
                        songs.addAll(result.songs)
                        setupAdapter()
                    } else {
                        if (noResult) showMessage(getString(R.string.no_result))
                        else showMessage(getString(R.string.check_network_connection))
                    }
                    loading = false
                } else if (s === LoadState.SUCCESS_MORE) {
                    binding!!.myLayoutRootView.visibility = View.GONE
                    hideLoading()

                    page = result.page
                    maxPage = result.maxPage
                    if (result.songs!=null && result.songs.size > 0) {
                        // Load-more also rebuilds the adapter over the full accumulated list
                        // instead of inserting only the new rows.
                        adapter!!.clear()
                        songs.addAll(result.songs)
                        setupAdapter()
                    }
                    loading = false
                } else if (s === LoadState.ERROR) {
                    binding!!.myLayoutRootView.visibility = View.GONE
                    binding!!.swipeContainer.setRefreshing(false)
                    // An error shows a message only when no songs are on screen. Otherwise the
                    // existing list stays as it is.
                    if (songs.size == 0) {
                        if (noResult) showMessage(getString(R.string.no_result))
                        else showMessage(getString(R.string.check_network_connection))
                    } else {
                        hideLoading()
                    }
                    loading = false
                }
            }

        }

        var data = viewModel!!.getResultLiveData<LoadResult>()
        // The observer is tied to the view's lifecycle, so it stops receiving results once the
        // view is destroyed.
        data.observe(viewLifecycleOwner,stateObserver!!)

        // The load-more footer starts hidden until a LOADING_MORE state shows it.
        binding!!.myLayoutRootView.visibility = View.GONE
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first page is 1. Later resets use the same value.
        page = 1
        maxPage = 1
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds a new SongHeaderAdapter over the current songs and adds it to the composite adapter.
     * Callers clear the adapter first so the songs are not shown twice.
     */
    private fun setupAdapter() {
        val songAdapter = SongHeaderAdapter(
            mainActivity!!, R.layout.item_song_header,
            songs, itemClickListener
        )
        adapter!!.addAdapter(songAdapter)
        adapter!!.notifyDataSetChanged()

    }

}
