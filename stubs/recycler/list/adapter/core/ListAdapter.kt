// Stands in for the sectioned list adapter library: one RecyclerView adapter made of sections, each a
// RecyclerView adapter of its own.
package recycler.list.adapter.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows its sections one after another. A section keeps its own view types, so the screens can
 * tell a header (type 0) by getItemViewType; sections of a second, third... adapter class get
 * their types moved by [TYPE_SPACE] each, so that their holders never mix in the recycled pool.
 * Sections bind with their own positions, counted from 0 in each section. A section's own
 * notifications redraw the whole list.
 */
open class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val sections = ArrayList<RecyclerView.Adapter<RecyclerView.ViewHolder>>()
    /** The adapter classes in the order first added; the index moves their view types. */
    private val classes = ArrayList<Class<*>>()

    private val sectionObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyDataSetChanged()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
    }

    /** Adds [adapter] as the last section; the caller notifies. */
    @Suppress("UNCHECKED_CAST")
    fun addAdapter(adapter: RecyclerView.Adapter<*>) {
        val section = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        if (section.javaClass !in classes) classes.add(section.javaClass)
        section.registerAdapterDataObserver(sectionObserver)
        sections.add(section)
    }

    /** Removes every section; the caller notifies. */
    fun clear() {
        for (section in sections) section.unregisterAdapterDataObserver(sectionObserver)
        sections.clear()
    }

    /** The section that shows [position], or null past the end. */
    fun getAdapter(position: Int): RecyclerView.Adapter<*>? = locate(position)?.first

    override fun getItemCount(): Int = sections.sumBy { it.itemCount }

    override fun getItemViewType(position: Int): Int {
        val (section, local) = locate(position) ?: throw IndexOutOfBoundsException("position $position")
        return classes.indexOf(section.javaClass) * TYPE_SPACE + section.getItemViewType(local)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val adapterClass = classes[viewType / TYPE_SPACE]
        return sections.first { it.javaClass == adapterClass }.onCreateViewHolder(parent, viewType % TYPE_SPACE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (section, local) = locate(position) ?: throw IndexOutOfBoundsException("position $position")
        section.onBindViewHolder(holder, local)
    }

    /** The section showing [position] and the position within it. */
    private fun locate(position: Int): Pair<RecyclerView.Adapter<RecyclerView.ViewHolder>, Int>? {
        var start = 0
        for (section in sections) {
            val count = section.itemCount
            if (position >= start && position < start + count) return section to position - start
            start += count
        }
        return null
    }

    companion object {
        /** A section's own view types lie in 0 until TYPE_SPACE. */
        const val TYPE_SPACE = 1000
    }
}
