/*
 * Supplies CategoryAdapter with an album's title and a pluralized song count, while the base class
 * does the header, binding and taps; the protected constructor lets AlbumSearchAdapter pass in a
 * header layout.
 */
package app.music.player.ui.adapter.category

import android.content.Context
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Album

/**
 * Album rows: the title and the number of songs; a tap reports the album's index in albums.
 */
open class AlbumAdapter protected constructor(
    private val context: Context,
    itemLayout: Int,
    headerLayout: Int,
    albums: List<Album>,
    listener: OnItemClickListener
) : CategoryAdapter<Album>(context, itemLayout, headerLayout, R.string.albums, albums, listener) {

    /**
     * A header layout of 0 makes CategoryAdapter's headerCount 0, so the list starts at the first
     * album.
     */
    constructor(context: Context, itemLayout: Int, albums: List<Album>, listener: OnItemClickListener)
            : this(context, itemLayout, 0, albums, listener)

    override fun title(item: Album): String = item.title

    /**
     * The song count is passed twice: once to pick the plural form and once as the number to
     * format.
     */
    override fun subtitle(item: Album): String =
        context.resources.getQuantityString(R.plurals.song_count, item.songs.size, item.songs.size)
}
