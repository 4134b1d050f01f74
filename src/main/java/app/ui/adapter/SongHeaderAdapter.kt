package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.music.core.listener.item.OnItemClickListener
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_HEADER
import app.music.player.ui.adapter.category.CategoryAdapter.Companion.TYPE_ITEM
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.model.TileItem
import com.squareup.picasso.Picasso

/**
 * One section of a list: a header row from headerLayout (view type [TYPE_HEADER], the whole row in
 * a grid) over either song rows or category tiles (view type [TYPE_ITEM]), while there are items.
 * A song row reports the view tapped (the row or its option icon) and the song's index in songs;
 * a tile reports its category.
 */
class SongHeaderAdapter private constructor(
    context: Context,
    private val headerLayout: Int,
    private val headerTitle: Int,
    private val items: List<Any>,
    private val itemLayout: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var itemClickListener: OnItemClickListener? = null
    private var tileClickListener: OnTileClickListener? = null

    interface OnTileClickListener {
        fun onTileClick(tile: TileItem?)
    }

    constructor(context: Context, headerLayout: Int, songs: List<Song>, listener: OnItemClickListener)
            : this(context, headerLayout, R.string.songs, songs, R.layout.item_live_song) {
        itemClickListener = listener
    }

    constructor(context: Context, headerLayout: Int, tiles: List<TileItem>, listener: OnTileClickListener)
            : this(context, headerLayout, R.string.categories, tiles, R.layout.item_live_tile) {
        tileClickListener = listener
    }

    private val headerCount: Int
        get() = if (items.isEmpty()) 0 else 1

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
        val onClick = View.OnClickListener { clicked ->
            itemClickListener?.onItemClick(clicked, index)
            tileClickListener?.onTileClick(item as TileItem)
        }
        view.setOnClickListener(onClick)
        view.findViewById<View>(R.id.option_img)?.setOnClickListener(onClick)
        val title = view.findViewById<TextView>(R.id.title)
        val image = view.findViewById<ImageView>(R.id.image)
        if (item is Song) {
            title.text = item.title
            view.findViewById<TextView>(R.id.artist).text = item.artist
            loadImage(image, item.artwork)
        } else if (item is TileItem) {
            title.text = item.name
            loadImage(image, item.thumb)
        }
    }

    companion object {
        /** Shows [url] in [image], or the default art when there is none. */
        fun loadImage(image: ImageView, url: String?) {
            if (url.isNullOrEmpty()) {
                image.setImageResource(R.drawable.ic_default_song)
            } else {
                Picasso.get().load(url).placeholder(R.drawable.ic_default_song)
                        .error(R.drawable.ic_default_song).into(image)
            }
        }
    }
}
