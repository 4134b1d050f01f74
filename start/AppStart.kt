// The start (README): runs the app under Robolectric, its host here. Starts the content server
// replacement on 127.0.0.1, launches SplashActivity, follows it to MainActivity, prints what the
// screen shows and writes a PNG of it to target/start/main.png where Robolectric's native graphics allow.
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.awaitMain
import app.server.ContentServer
import app.utils.AppConfig
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.belsavia.lagump3gratis.ui.ScreenHost
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs as a JUnit test so that Robolectric provides the Android runtime. The qualifiers give a
 * 411×891 dp screen, and native graphics mode is what lets writePng draw real pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = ContentServer().start()
        // The base URL is set before any screen launches, so the app's requests go to the local
        // server. It is cleared in finally, so nothing run later in the same JVM inherits it.
        System.setProperty(AppConfig.BASE_URL_SETTING, server.baseUrl)
        println("Content server replacement at ${server.baseUrl}")
        try {
            val main = ScreenHost.launch()
            val list = ScreenHost.screen(main).view!!.findViewById<RecyclerView>(R.id.recyclerview)
            awaitMain { list.adapter!!.itemCount > 1 }
            val root = main.window.decorView
            // Measures and lays out the decor view at exactly 1080×2340 px, since views that are
            // not laid out have zero size and Bitmap.createBitmap rejects a zero width or height.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 2340)
            println("${main.javaClass.simpleName}: ${main.supportActionBar!!.title}")
            println("Drawer: " + main.findViewById<NavigationView>(R.id.nav_view).menu.let { menu ->
                (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title.toString() } })
            // Titles that are null print as a dash.
            println("Screen: " + ScreenHost.titles(list).joinToString(" | ") { it ?: "—" })
            println("Shown texts: " + texts(root).joinToString(" | "))
            writePng(root)
        } finally {
            server.stop()
            System.clearProperty(AppConfig.BASE_URL_SETTING)
        }
    }

    /** The texts of the visible text views under [view]. */
    private fun texts(view: View): List<String> = when {
        // A hidden or gone view drops its whole subtree, even children marked visible.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are walked depth first in child order, so texts come out in that order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun writePng(root: View) {
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, and mkdirs creates target/start if it
            // is missing.
            val file = File("target/start/main.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${file.absolutePath}")
        } catch (e: Throwable) {
            println("No PNG: Robolectric's native graphics are not available here ($e)")
        }
    }
}
