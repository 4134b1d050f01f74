package app.music.player.ui.adapter.category

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagu.mp3.gratis.R

/**
 * One section of a list of albums, artists or genres, a row each from itemLayout (its title and
 * subtitle texts). With a headerLayout (not 0) a header row titled headerTitle comes first while
 * there are items. A tap on a row reports the row's view and the item's index in items.
 * The header's view type is [TYPE_HEADER] and a row's [TYPE_ITEM].
 */
abstract class CategoryAdapter<T>(
    context: Context,
    private val itemLayout: Int,
    private val headerLayout: Int,
    private val headerTitle: Int,
    protected val items: List<T>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private val headerCount: Int
        get() = if (headerLayout != 0 && items.isNotEmpty()) 1 else 0

    protected abstract fun title(item: T): String

    /** The line under the title; an empty one is hidden. */
    protected abstract fun subtitle(item: T): String

    override fun getItemCount(): Int = headerCount + items.size

    override fun getItemViewType(position: Int): Int = if (position < headerCount) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) headerLayout else itemLayout
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_HEADER) {
            view.findViewById<TextView>(R.id.header_title).setText(headerTitle)
            return
        }
        val index = position - headerCount
        val item = items[index]
        // The position given here is the section's own; the holder's is the whole list's.
        view.setOnClickListener { listener.onItemClick(it, index) }
        view.findViewById<TextView>(R.id.title).text = title(item)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        subtitle.text = subtitle(item)
        subtitle.visibility = if (subtitle.text.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
