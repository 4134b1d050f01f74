package androidx.databinding

import android.view.View
import app.databinding.FragmentHomeBinding
import app.databinding.FragmentLibraryBinding
import app.music.core.databinding.ActivityQueueBinding
import app.music.core.databinding.ActivitySplashBinding
import app.music.player.databinding.DetailBinding
import app.music.player.databinding.RecyclerViewBinding
import com.belsavia.lagu.mp3.gratis.R
import core.shared.app.databinding.FragmentLiveSongBinding

/**
 * Which binding class each data-bound layout gets (data binding would generate this class); each
 * screen's binding is added here by its layout id.
 */
object DataBinderMapperImpl {

    private val binders: Map<Int, (View) -> ViewDataBinding> = mapOf(
        R.layout.activity_splash to ::ActivitySplashBinding,
        R.layout.activity_queue to ::ActivityQueueBinding,
        R.layout.fragment_home to ::FragmentHomeBinding,
        R.layout.fragment_live_song to ::FragmentLiveSongBinding,
        R.layout.fragment_recycleview to ::RecyclerViewBinding,
        R.layout.fragment_detail to ::DetailBinding,
        R.layout.fragment_library to ::FragmentLibraryBinding
    )

    /** The binding of root inflated from layoutId, or null when that layout has none. */
    fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = binders[layoutId]?.invoke(root)
}
