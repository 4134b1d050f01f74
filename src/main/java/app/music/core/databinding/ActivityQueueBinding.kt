package app.music.core.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.belsavia.lagu.mp3.gratis.R

/**
 * The binding of activity_queue (written by hand; data binding would generate it): the toolbar, the queue
 * list, and the variables isEmpty (the empty text instead of the list) and isPlaying (the
 * toolbar's indicator while the current song plays).
 */
class ActivityQueueBinding(root: View) : ViewDataBinding(root) {

    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)
    private val emptyText: TextView = root.findViewById(R.id.empty_text)
    private val progress: ProgressBar = root.findViewById(R.id.progress)

    var isEmpty: Boolean = false
        set(value) {
            field = value
            emptyText.visibility = if (value) View.VISIBLE else View.GONE
            recyclerview.visibility = if (value) View.GONE else View.VISIBLE
        }

    var isPlaying: Boolean = false
        set(value) {
            field = value
            progress.visibility = if (value) View.VISIBLE else View.GONE
        }
}
