/*
 * Hosts the library screen: a tabbed ViewPager whose pages come from LibraryPagerAdapter, shown
 * only once MainActivity reports storage permissions. Until then, a permission-request button is
 * shown through the binding's permissionRequired flag. onCreate caches the host MainActivity and
 * App, onCreateView inflates the binding and wires the button and options menu, and onViewCreated
 * either builds the pager or asks for permissions. The selected tab is saved to AppPreferences on
 * each page change and restored when the pager is built. Pages reload on resume when the
 * activity's panel flag is set, and callers can refresh them through refreshFirstPage and
 * refreshAllPages.
 */
package com.belsavia.lagump3gratis.ui.fragment.library

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.fragment.library.songs.SongListPage
import app.databinding.FragmentLibraryBinding
import app.ui.adapter.LibraryPagerAdapter
import app.ui.list.ListFragment
import app.utils.AppPreferences
import app.viewmodel.LibraryViewModel
import es.dmoral.toasty.Toasty

class LibraryFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private lateinit var binding: FragmentLibraryBinding
    private lateinit var viewModel: LibraryViewModel
    private var adapter: LibraryPagerAdapter? = null

    /**
     * Set in onCreate; later uses dereference it with !!, so it must hold a MainActivity by the
     * time menus, resume or clicks are handled.
     */
    private var activity: MainActivity? = null
    private lateinit var app: App

    /**
     * Returns the same cached activity; the songs observer in onViewCreated goes through it.
     */
    protected val mainActivity: MainActivity?
        get() = activity

    private fun setupListeners() {
        binding.myButtonRequestPermission.setOnClickListener(this)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_shuffle -> {
                // Shuffle hands every song held by App to playSongListNext; with 0 songs it shows
                // a toast instead, and both paths return true so the item counts as handled.
                if (app.getSongs()!!.size > 0) {
                    activity!!.playSongListNext(app.getSongs()!!)
                } else {
                    Toasty.normal(activity!!, getString(R.string.empty_list), Toast.LENGTH_SHORT).show()
                }
                true
            }
            R.id.action_search -> {
                activity!!.openSearch(this)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so a later resume without the panel does not
        // reload the pages again.
        if (activity!!.getPanelVisible()) {
            activity!!.setPanelVisible(false)

            // Each page is cast to ListFragment and reloaded; this needs the adapter from
            // setupViewPager.
            for (i in 0 until adapter!!.count) {
                val page = adapter!!.getItem(i) as ListFragment?
                page!!.onReload()
            }
        }
    }

    /**
     * Does nothing before the pager is built or when it has no pages; page 0 is cast to
     * SongListPage.
     */
    fun refreshFirstPage() {
        if (adapter != null && adapter!!.count > 0) {
            val songListPage = adapter!!.getItem(0) as SongListPage?
            songListPage!!.refreshRows()
        }
    }

    /**
     * Reloads every page, the same loop onResume runs, but without checking the panel flag.
     */
    fun refreshAllPages() {
        for (i in 0 until adapter!!.count) {
            val page = adapter!!.getItem(i) as ListFragment?
            page!!.onReload()
        }
    }

    /**
     * The layout shows the permission prompt when this is true, so it is the inverse of granted.
     */
    fun setPermissionState(granted: Boolean) {
        binding.permissionRequired = !granted
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(LibraryViewModel::class.java)
        // Scoped to the view lifecycle, so emissions after onDestroyView are not delivered; each
        // emitted list is queued for playback.
        viewModel.songs.observe(viewLifecycleOwner, Observer<List<Song>> { songs -> mainActivity!!.playSongListNext(songs) })

        // The pager is only built when permissions exist; otherwise only the prompt and the
        // request are set up.
        if (activity!!.hasPermissions()) {
            setPermissionState(true)
            setupViewPager()
        } else {
            setPermissionState(false)
            // Request code for the storage permission
            activity!!.requestStoragePermissions(10102)
        }
    }

    fun setupViewPager() {
        // Create the pager adapter
        adapter = LibraryPagerAdapter(activity!!, childFragmentManager)
        // Setup view pager
        binding.viewPager.adapter = adapter
        // Keeps all pages but the current one alive off screen, e.g. 4 pages give a limit of 3, so
        // swiping never destroys a page.
        binding.viewPager.offscreenPageLimit = adapter!!.count - 1
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Switch viewpager to the saved position
        binding.viewPager.currentItem = AppPreferences.getInstance(activity!!).getSortPosition()

        // Register on pager change listener
        binding.viewPager.addOnPageChangeListener(this)
    }


    override fun onPageSelected(position: Int) {
        // Save current page to preferences for another opening
        AppPreferences.getInstance(activity!!).setSortPosition(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onClick(view: View) {
        if (view.id == R.id.myButtonRequestPermission) {
            activity!!.requestStoragePermissions(10102)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // App is read from this activity, so the fragment must already be attached here.
        activity = getActivity() as MainActivity?
        app = activity!!.application as App
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by others before inflating this screen's menu.
        menu.clear()
        if (binding.viewPager != null)
            inflater.inflate(R.menu.menu_list_song_detail, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding is assigned before setupListeners runs, since that method uses it.
        val root  = DataBindingUtil.inflate<FragmentLibraryBinding>(inflater, R.layout.fragment_library, container, false).also { binding = it }.root
        setupListeners()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding's references to the destroyed view.
        binding.unbind()
    }
}
