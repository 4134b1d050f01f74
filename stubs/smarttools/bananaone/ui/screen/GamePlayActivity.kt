// Stand-in for the game SDK's game screen (smarttools.bananaone.ui.screen.GamePlayActivity): plays a game
// from the list by opening its start page in a WebView, under a bar with the game's icon and title.
package smarttools.bananaone.ui.screen

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.squareup.picasso.Picasso

/**
 * Reads the extras url_home (the start page), title, rotate (true for a landscape game) and icon (the
 * icon's URL, may be empty). The bar shows the title, so the activity needs no action bar.
 */
class GamePlayActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("rotate", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        val title = intent.getStringExtra("title") ?: ""

        val density = resources.displayMetrics.density
        val bar = LinearLayout(this)
        bar.gravity = Gravity.CENTER_VERTICAL
        bar.setPadding((8 * density).toInt(), (4 * density).toInt(), (8 * density).toInt(), (4 * density).toInt())
        val icon = ImageView(this)
        bar.addView(icon, LinearLayout.LayoutParams((32 * density).toInt(), (32 * density).toInt()))
        val iconUrl = intent.getStringExtra("icon")
        if (!iconUrl.isNullOrEmpty()) {
            Picasso.get().load(iconUrl).into(icon)
        }
        val titleView = TextView(this)
        titleView.text = title
        titleView.setPadding((8 * density).toInt(), 0, 0, 0)
        bar.addView(titleView)

        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        webView.loadUrl(intent.getStringExtra("url_home") ?: "about:blank")
    }
}
