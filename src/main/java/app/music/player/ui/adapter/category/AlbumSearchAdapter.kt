package app.music.player.ui.adapter.category

import android.content.Context
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagump3gratis.data.model.Album

/**
 * The albums a search found, under a header row from headerLayout.
 */
class AlbumSearchAdapter(
    context: Context,
    itemLayout: Int,
    headerLayout: Int,
    albums: List<Album>,
    listener: OnItemClickListener
) : AlbumAdapter(context, itemLayout, headerLayout, albums, listener)
