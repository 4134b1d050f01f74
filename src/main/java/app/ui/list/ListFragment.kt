/*
 * Base for list screens nested inside a LibraryFragment. It inflates a RecyclerView layout that
 * has a loading, empty and content switcher, and links list scrolling to MainActivity's bottom
 * bar. onCreate resolves the activity, the App and the parent fragment. onCreateView inflates the
 * binding and wires the scroll listener. A subclass must set a LinearLayoutManager, or a subtype,
 * before the user scrolls up. Loading data is left to subclasses through onLoadData, which
 * onReload from OnCompleteListener calls.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.player.databinding.RecyclerViewBinding
import app.music.player.listener.OnCompleteListener
import app.ui.screen.ScreenSizeFragment
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragment
import java.util.HashMap

abstract class ListFragment : ScreenSizeFragment(), OnCompleteListener {

    private var cache: HashMap<Any, Any>? = null

    @JvmField
    protected var mainActivity: MainActivity? = null
    protected var libraryFragment: LibraryFragment? = null
        private set
    protected var app: App? = null
        private set
    @JvmField
    protected var binding: RecyclerViewBinding? = null

    /**
     * Left null here; a subclass assigns it. The upward-scroll branch casts it to
     * LinearLayoutManager.
     */
    protected var layoutManager: RecyclerView.LayoutManager? = null

    @JvmField
    var visibleThreshold = 1

    @JvmField
    var lastVisibleItem: Int = 0
    @JvmField
    var totalItemCount: Int = 0
    @JvmField
    var visibleItemCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needs the fragment to be attached. Otherwise activity is null and the !! on the next
        // line throws.
        mainActivity = activity as MainActivity?
        app = mainActivity!!.getApplication() as App
        // The cast throws if parentFragment is null or anything other than a LibraryFragment.
        libraryFragment = parentFragment as LibraryFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycleview, container, false)
        setupScrollListener()
        return binding?.root
    }

    /**
     * Ends by switching the loading layout to its content view, so a new view shows the list
     * rather than the loading state.
     */
    protected open fun setupScrollListener() {
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Same rule as DetailFragment: near the end of the list, or on any downward scroll,
            // the bar hides. Elsewhere, an upward scroll shows it.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dy < 0) {
                    visibleItemCount = recyclerView.childCount
                    totalItemCount = layoutManager!!.itemCount
                    lastVisibleItem = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

                    if (totalItemCount - visibleItemCount <= lastVisibleItem + visibleThreshold)
                        mainActivity!!.hideBottomBar()
                    else
                        mainActivity!!.showBottomBar()
                } else if (dy > 0) {
                    mainActivity!!.hideBottomBar()
                }
            }
        })

        showContent()
    }

    protected fun showContent() {
        // The safe call skips the switch when loadingLayout is null.
        binding!!.loadingLayout?.showContent()
    }

    protected fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    protected fun showEmptyMessage() {
        binding!!.loadingLayout?.showEmpty(getString(R.string.empty_list))
    }

    /**
     * Empty by default. Subclasses fill the list here, and onReload calls this again.
     */
    protected open fun onLoadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Assumes onCreateView ran; the !! throws if binding was never inflated.
        binding!!.unbind()

        // super.onDestroyView already calls clearCache through ScreenSizeFragment, which
        // dispatches to the most derived override. This second call only clears an already emptied
        // map.
        clearCache()
    }

    override fun onReload() {
        onLoadData()
    }

    override fun clearCache() {
        if (cache != null) cache!!.clear()
    }
}
