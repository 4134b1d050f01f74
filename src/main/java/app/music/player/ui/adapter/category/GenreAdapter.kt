package app.music.player.ui.adapter.category

import android.content.Context
import app.music.core.listener.item.OnItemClickListener
import com.belsavia.lagump3gratis.data.model.Genre

/**
 * Genre rows, the name only; a tap reports the genre's index in genres.
 */
class GenreAdapter(
    context: Context,
    itemLayout: Int,
    genres: List<Genre>,
    listener: OnItemClickListener
) : CategoryAdapter<Genre>(context, itemLayout, 0, 0, genres, listener) {

    override fun title(item: Genre): String = item.name

    override fun subtitle(item: Genre): String = ""
}
