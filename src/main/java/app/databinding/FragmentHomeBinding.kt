package app.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.widget.LoadingLayout

/**
 * The binding of fragment_home (written by hand; data binding would generate it), the grid of Home and
 * Top: the pull-to-refresh container, its list and the loading layout over it.
 */
class FragmentHomeBinding(root: View) : ViewDataBinding(root) {

    val swipeContainer: SwipeRefreshLayout = root.findViewById(R.id.swipeContainer)
    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)
    val loadingLayout: LoadingLayout = root.findViewById(R.id.loadingLayout)
}
