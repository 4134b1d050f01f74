package androidx.databinding

import android.view.View
import app.music.core.databinding.ActivityQueueBinding
import app.music.core.databinding.ActivitySplashBinding
import com.belsavia.lagu.mp3.gratis.R

/**
 * Which binding class each data-bound layout gets (data binding generated this class in the
 * original); each screen's binding is added here by its layout id.
 */
object DataBinderMapperImpl {

    private val binders: Map<Int, (View) -> ViewDataBinding> = mapOf(
        R.layout.activity_splash to ::ActivitySplashBinding,
        R.layout.activity_queue to ::ActivityQueueBinding
    )

    /** The binding of root inflated from layoutId, or null when that layout has none. */
    fun getDataBinder(root: View, layoutId: Int): ViewDataBinding? = binders[layoutId]?.invoke(root)
}
