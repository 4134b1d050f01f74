package core.shared.app.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.widget.LoadingLayout

/**
 * The binding of fragment_live_song (written by hand; data binding would generate it), the online song
 * lists: the pull-to-refresh container, its list, the loading layout over it and the bar shown at
 * the bottom while a further page loads.
 */
class FragmentLiveSongBinding(root: View) : ViewDataBinding(root) {

    val swipeContainer: SwipeRefreshLayout = root.findViewById(R.id.swipeContainer)
    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)
    val loadingLayout: LoadingLayout = root.findViewById(R.id.loadingLayout)
    val myLayoutRootView: View = root.findViewById(R.id.myLayoutRootView)
}
