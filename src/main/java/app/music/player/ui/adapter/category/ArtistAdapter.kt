/*
 * Supplies CategoryAdapter with an artist's name and a two-part count line, while headers, binding
 * and taps stay in the base class; the protected constructor lets ArtistSearchAdapter add a header
 * layout.
 */
package app.music.player.ui.adapter.category

import android.content.Context
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Artist

/**
 * Artist rows: the name and the number of albums and songs; a tap reports the artist's index in
 * artists.
 */
open class ArtistAdapter protected constructor(
    private val context: Context,
    itemLayout: Int,
    headerLayout: Int,
    artists: List<Artist>,
    listener: OnItemClickListener
) : CategoryAdapter<Artist>(context, itemLayout, headerLayout, R.string.artists, artists, listener) {

    /**
     * A header layout of 0 leaves out the header row, so each adapter position equals the artist's
     * index.
     */
    constructor(context: Context, itemLayout: Int, artists: List<Artist>, listener: OnItemClickListener)
            : this(context, itemLayout, 0, artists, listener)

    override fun title(item: Artist): String = item.name

    override fun subtitle(item: Artist): String {
        val resources = context.resources
        // Joins the two pluralized counts with " · ", so the subtitle is never empty and
        // CategoryAdapter always shows it.
        return resources.getQuantityString(R.plurals.album_count, item.albums.size, item.albums.size) + " · " +
                resources.getQuantityString(R.plurals.song_count, item.songs.size, item.songs.size)
    }
}
