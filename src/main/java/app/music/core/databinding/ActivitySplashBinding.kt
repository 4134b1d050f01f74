package app.music.core.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.belsavia.lagu.mp3.gratis.R

/**
 * The binding of activity_splash (written by hand; data binding would generate it): the loading block with
 * its progress bar and text, the retry button, and the variable isRetryVisible (the retry button).
 */
class ActivitySplashBinding(root: View) : ViewDataBinding(root) {

    val myLayoutLoding: LinearLayout = root.findViewById(R.id.myLayoutLoding)
    val myProgressBar: ProgressBar = root.findViewById(R.id.myProgressBar)
    val myTextViewProgress: TextView = root.findViewById(R.id.myTextViewProgress)
    val myButtonRetry: Button = root.findViewById(R.id.myButtonRetry)

    var isRetryVisible: Boolean = false
        set(value) {
            field = value
            myButtonRetry.visibility = if (value) View.VISIBLE else View.GONE
        }
}
