/*
 * Base for fragments that list songs from a LibraryViewModel in a RecyclerView, with a loading
 * layout and a swipe container. onCreate creates the list adapter and takes the host MainActivity
 * and its App. It must therefore run before onCreateView, whose initViews attaches that adapter
 * and a linear layout manager and gets the view model. Subclasses override initViews, calling
 * super first, and use the scroll and loading fields to decide when to fetch more. The show and
 * hide helpers forward to the binding's loading layout.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import core.shared.app.databinding.FragmentLiveSongBinding
import app.viewmodel.LibraryViewModel
import recycler.list.adapter.core.ListAdapter

abstract class BaseLiveSongFragment : Fragment() {
    private var app: App? = null

    protected var binding: FragmentLiveSongBinding? = null

    protected var mainActivity: MainActivity? = null
    protected var adapter: ListAdapter? = null
    protected var layoutManager: LinearLayoutManager? = null
    protected var viewModel: LibraryViewModel? = null

    /**
     * Subclass scroll listeners write these positions; threshold is how many rows before the end a
     * next page may be requested.
     */
    var firstVisibleItem = 0
    var visibleCount = 0
    var totalItemCount = 0
    var threshold = 1
    protected var loading = false

    private var viewCache: HashMap<Int, View?>? = null

    protected fun getApp(): App? {
        return app
    }

    fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a MainActivity, and the line below assumes the
        // fragment is attached.
        mainActivity = getActivity() as MainActivity?
        adapter = ListAdapter()
        app = mainActivity!!.getApplication() as App
    }

    private fun onInitialize() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_song, container, false)
        initViews()
        return binding?.root
    }

    protected open fun initViews() {
        onInitialize()
        layoutManager = LinearLayoutManager(getActivity())
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager
        // Scoped to this fragment, so the same view model comes back after a configuration change.
        viewModel = ViewModelProviders.of(this).get(LibraryViewModel::class.java)
    }


    protected fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    protected fun hideLoading() {
        binding!!.loadingLayout?.showContent()
    }

    protected fun showEmpty() {
        binding!!.loadingLayout?.showEmpty()
    }

    protected fun showMessage(message: String) {
        binding!!.loadingLayout?.showMessage(message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
        clearViews()
    }

    open fun clearViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
