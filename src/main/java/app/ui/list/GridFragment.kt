/*
 * Lays out the ListFragment list as a grid whose column count follows the screen width, and
 * rebuilds the grid on configuration changes. updateGridLayout divides ScreenSizeFragment's width
 * by a fixed cell size. It then installs a GridLayoutManager with a header-aware span lookup on
 * the binding's RecyclerView. After a configuration change, a delayed handler message makes the
 * adapter redraw every row.
 */
package app.ui.list

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.GridLayoutManager
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_HEADER
import app.ui.adapter.SongHeaderAdapter
import com.belsavia.lagu.mp3.gratis.R
import recycler.list.adapter.core.ListAdapter
import java.util.HashMap

open class GridFragment : ListFragment() {

    private var cache: HashMap<Any, Any>? = null
    @JvmField
    protected var adapter: ListAdapter? = null
    protected var spanCount: Int = 0
        private set

    private val reloadMessageId = 12340
    /**
     * Built without an explicit Looper, so it handles messages on the thread that constructs the
     * fragment.
     */
    private val reloadHandler = object : Handler() {
        override fun handleMessage(message: Message?) {
            super.handleMessage(message)

            if (message!!.what == reloadMessageId) adapter!!.notifyDataSetChanged()
        }
    }

    private fun updateGridLayout() {
        val layoutWidth = this.layoutWidth
        val gridSpacing = (resources.getDimension(R.dimen._100sdp) / resources.displayMetrics.density).toInt()

        // Example: a width of 360 over a spacing of 100 gives 3 columns. A result of 0 or 1 is
        // raised to 2.
        spanCount = layoutWidth / gridSpacing
        spanCount = if (spanCount < 2) 2 else spanCount
        layoutManager = GridLayoutManager(activity, spanCount)

        (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return if (adapter!!.getItemViewType(i) == TYPE_HEADER) { // a header takes the whole row unless its item is a SongHeaderAdapter
                    if (adapter!!.getAdapter(i) is SongHeaderAdapter) 1 else spanCount
                } else 1
            }
        }


        // Needs the binding inflated in ListFragment.onCreateView. The scroll listener there still
        // works, because GridLayoutManager is a LinearLayoutManager.
        binding!!.recyclerview.layoutManager = layoutManager
    }

    protected fun refreshGridLayout() {
        // The screen size is loaded before the width is read, so layoutWidth does not work from
        // stale or zero values.
        loadScreenSize()
        updateGridLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reuses the stored screen size. layoutWidth still picks the longer side in landscape and
        // the shorter side in portrait, so rotating the device changes the column count.
        updateGridLayout()
        val msg = reloadHandler.obtainMessage()
        // Pending reload messages are removed first, so a burst of changes within 50 ms leads to
        // one notifyDataSetChanged.
        reloadHandler.removeMessages(reloadMessageId)
        msg.what = reloadMessageId
        reloadHandler.sendMessageDelayed(msg, 50)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ListAdapter()
    }

    override fun clearCache() {
        if (cache != null) cache!!.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
