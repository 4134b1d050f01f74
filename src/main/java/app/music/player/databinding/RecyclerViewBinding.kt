package app.music.player.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.widget.LoadingLayout

/**
 * The binding of fragment_recycleview (written by hand; data binding would generate it): a library
 * page's list and the loading layout around it, which shows the list, the progress or the empty
 * message. loadingLayout is null in a layout without one.
 */
class RecyclerViewBinding(root: View) : ViewDataBinding(root) {

    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)
    val loadingLayout: LoadingLayout? = root.findViewById(R.id.loadingLayout)
}
