package androidx.databinding

import android.view.View
import app.databinding.FragmentHomeBinding
import app.music.core.databinding.ActivityQueueBinding
import com.belsavia.lagu.mp3.gratis.R
import core.shared.app.databinding.FragmentLiveSongBinding

/**
 * Which binding class each data-bound layout gets (data binding generated this class in the
 * original); each screen's binding is added here by its layout id.
 */
object DataBinderMapperImpl {

    private val binders: Map<Int, (View) -> ViewDataBinding> = mapOf(
        R.layout.activity_queue to ::ActivityQueueBinding,
        R.layout.fragment_home to ::FragmentHomeBinding,
        R.layout.fragment_live_song to ::FragmentLiveSongBinding
    )

    /** The binding of root inflated from layoutId, or null when that layout has none. */
    fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = binders[layoutId]?.invoke(root)
}
