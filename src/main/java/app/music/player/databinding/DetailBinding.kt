package app.music.player.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.belsavia.lagu.mp3.gratis.R

/**
 * The binding of fragment_detail (written by hand; data binding would generate it): the detail list and
 * the variables loading (the progress indicator) and emptyState (the empty text instead of the
 * list).
 */
class DetailBinding(root: View) : ViewDataBinding(root) {

    val recyclerview: RecyclerView = root.findViewById(R.id.recyclerview)
    private val progress: ProgressBar = root.findViewById(R.id.progress)
    private val emptyText: TextView = root.findViewById(R.id.empty_text)

    fun setLoading(loading: Boolean) {
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setEmptyState(emptyState: Boolean) {
        emptyText.visibility = if (emptyState) View.VISIBLE else View.GONE
        recyclerview.visibility = if (emptyState) View.GONE else View.VISIBLE
    }
}
