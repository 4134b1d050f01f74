/*
 * Shows one vertical list in a plain Fragment hosted by MainActivity. Scrolling the list shows or
 * hides the activity's bottom bar, as in ListFragment, but this class has no loading layout.
 * onCreate must run first: it stores the activity and creates the ListAdapter. onCreateView then
 * inflates fragment_detail, and setupRecyclerView attaches that adapter. The scroll listener
 * refreshes the three counter fields on each upward scroll before choosing the bar's state.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.music.player.databinding.DetailBinding
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import recycler.list.adapter.core.ListAdapter
import java.util.HashMap

open class DetailFragment : Fragment() {

    private var cache: HashMap<Any, Any>? = null
    protected var mainActivity: MainActivity? = null
        private set

    /**
     * Slack, in items, added to the last visible position before the list counts as near its end.
     * The setter is private, so the value stays 1 unless this class changes it.
     */
    var visibleThreshold = 1
        private set

    protected var adapter: ListAdapter? = null
        private set
    protected var layoutManager: LinearLayoutManager? = null
        private set

    /**
     * These three counters are updated only on upward scrolls (dy < 0). Otherwise they keep their
     * last values.
     */
    var totalItemCount: Int = 0
    var lastVisibleItem: Int = 0
    var visibleItemCount: Int = 0

    protected var binding: DetailBinding? = null
        private set

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId

        return super.onOptionsItemSelected(item)
    }

    /**
     * The layout manager is built here, not in onCreate, because it needs the binding that
     * onCreateView has just inflated.
     */
    protected open fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(mainActivity)
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager!!

        binding!!.setLoading(false)

        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Example: 20 items, 5 children, last visible 15 and threshold 1 give 15 <= 16, so the
            // bar hides near the end. With last visible 10, 15 > 11, so the bar shows. Any
            // downward scroll hides the bar, and a dy of 0 changes nothing.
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
    }

    protected fun setTitle(title: String?) {
        // Throws if the activity has no support action bar.
        mainActivity!!.supportActionBar!!.setTitle(title)
    }

    protected open fun enableOptionsMenu() {
        setHasOptionsMenu(true)
    }

    fun refreshAdapter() {
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = activity as MainActivity?
        adapter = ListAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false)
        setupRecyclerView()
        return binding?.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The null check lets this run even if onCreateView never inflated a binding.
        if (binding != null) binding!!.unbind()

        clearCache()
    }

    open fun clearCache() {
        if (cache != null) cache!!.clear()
    }
}
