package app.core.startup

import com.belsavia.lagump3gratis.data.helper.App
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Readies what the app's screens share before its data is loaded: the image loader, when App has not
 * set it up yet.
 */
object AppInitializer {
    fun initialize(app: App) {
        if (!ImageLoader.getInstance().isInited) App.initImageLoader(app)
    }
}
