package app.music.player.ui.adapter.category

import android.content.Context
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagump3gratis.data.model.Artist

/**
 * The artists a search found, under a header row from headerLayout.
 */
class ArtistSearchAdapter(
    context: Context,
    itemLayout: Int,
    headerLayout: Int,
    artists: List<Artist>,
    listener: OnItemClickListener
) : ArtistAdapter(context, itemLayout, headerLayout, artists, listener)
