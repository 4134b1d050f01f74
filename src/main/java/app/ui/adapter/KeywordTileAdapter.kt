/*
 * Lays out a flat list of tiles behind one header row, using CategoryAdapter's view-type
 * constants. getItemCount adds the header only when there are tiles. onCreateViewHolder picks the
 * header layout or the tile layout by view type. onBindViewHolder sets the header's fixed Top
 * title, or a tile's label, image and tap action.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppLauncher
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_HEADER
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_ITEM
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.TileItem

/**
 * Top's keyword tiles under a header row from headerLayout (view type TYPE_HEADER, the whole row
 * in a grid; a tile is TYPE_ITEM). A keyword tile reports its key and title; a promoted app's tile
 * opens its link.
 */
class KeywordTileAdapter(
    private val context: Context,
    private val headerLayout: Int,
    private val items: List<TileItem>,
    private val listener: OnKeywordClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    interface OnKeywordClickListener {
        fun onKeywordClick(key: String?, title: String?)
    }

    /**
     * With no tiles there is no header either, so an empty list shows no rows at all.
     */
    private val headerCount: Int
        get() = if (items.isEmpty()) 0 else 1

    override fun getItemCount(): Int = headerCount + items.size

    override fun getItemViewType(position: Int): Int = if (position < headerCount) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Tiles always use item_live_tile; only the header layout comes from the caller.
        val layout = if (viewType == TYPE_HEADER) headerLayout else R.layout.item_live_tile
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // Compares the position with headerCount and not with the view type; both agree because
        // headerCount is only 0 or 1.
        if (position < headerCount) {
            view.findViewById<TextView>(R.id.header_title).setText(R.string.menu_top)
            return
        }
        // Subtracting headerCount turns the adapter position into a tile index; with a header,
        // position 3 is items[2].
        val item = items[position - headerCount]
        // A tile with a dudeModel opens its link through AppLauncher and never reaches the
        // listener.
        view.setOnClickListener {
            val dudeModel = item.dudeModel
            if (dudeModel != null) AppLauncher.openLink(context, dudeModel.link)
            else listener.onKeywordClick(item.key, item.title)
        }
        // A promoted app's tile shows its package_name; any other tile shows its title.
        view.findViewById<TextView>(R.id.title).text = item.dudeModel?.package_name ?: item.title
        // Uses SongHeaderAdapter's loader, so a null or empty thumb shows the default song art.
        SongHeaderAdapter.loadImage(view.findViewById<ImageView>(R.id.image), item.thumb)
    }
}
