/*
 * Measures the device display and turns it into a layout width in dp for subclasses that size
 * their grids. loadScreenSize fills a stored Point that layoutWidth reads, so it must be called
 * first; until then the point holds zeros.
 */
package app.ui.screen

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.utils.AppUtils
import java.util.HashMap

open class ScreenSizeFragment : Fragment() {

    private var cache: HashMap<Any, Any>? = null
    private val screenSize = Point()

    /**
     * Takes the longer side in landscape and the shorter side in portrait, then converts it to dp.
     * Anything under 360 is raised to 360, so 320 becomes 360.
     */
    protected val layoutWidth: Int
        get() {
            val isLandscape = AppUtils.isLandscape(resources)
            val sizeInPx = if (isLandscape) Math.max(screenSize.x, screenSize.y) else Math.min(screenSize.x, screenSize.y)
            val sizeInDp = AppUtils.pxToDp(sizeInPx.toFloat(), activity!!).toInt()

            return if(sizeInDp < 360) 360 else sizeInDp
        }

    protected fun loadScreenSize() {
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay

        // getRealSize measures the full display including system bars, while getSize reports the
        // area available to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(screenSize)
        } else {
            display.getSize(screenSize)
        }
    }

    open fun clearCache() {
        if (cache != null) cache!!.clear()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
