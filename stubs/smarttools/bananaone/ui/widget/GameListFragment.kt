// Stand-in for the game SDK's game list screen. The real one fetches the maker's game catalogue; this one lists the games in
// games.json beside this file (read from the project's root, as the content server replacement reads its
// catalogue): the first as a feature banner, the rest as rows of icon and title.
package smarttools.bananaone.ui.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import java.io.File

/** The game list; a tap on a game tells the [OnGameClickListener], scrolling tells the [OnScrollListener]. */
class GameListFragment : Fragment() {

    private var gameListener: OnGameClickListener? = null
    private var scrollListener: OnScrollListener? = null

    /** Told which game was tapped. */
    interface OnGameClickListener {
        fun onGameClick(gameInfo: GameInfo)
    }

    /** Told when the list scrolls up or down. */
    interface OnScrollListener {
        fun onScrollUp()
        fun onScrollDown()
    }

    /** Builds the list with its placeholder icon and feature banner background. */
    class Builder {
        private var iconRes = 0
        private var bannerRes = 0

        fun setIcon(iconRes: Int): Builder = apply { this.iconRes = iconRes }

        fun setBanner(bannerRes: Int): Builder = apply { this.bannerRes = bannerRes }

        fun build(): GameListFragment = GameListFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_ICON, iconRes)
                putInt(KEY_BANNER, bannerRes)
            }
        }
    }

    fun setOnGameClickListener(listener: OnGameClickListener?) {
        gameListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = GameAdapter(loadGames(), arguments?.getInt(KEY_ICON) ?: 0, arguments?.getInt(KEY_BANNER) ?: 0)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) scrollListener?.onScrollDown() else if (dy < 0) scrollListener?.onScrollUp()
            }
        })
        return list
    }

    private class GameHolder(val row: LinearLayout, val icon: ImageView, val title: TextView) : RecyclerView.ViewHolder(row)

    private inner class GameAdapter(private val games: List<GameInfo>, private val iconRes: Int, private val bannerRes: Int) :
        RecyclerView.Adapter<GameHolder>() {

        override fun getItemCount(): Int = games.size

        override fun getItemViewType(position: Int): Int = if (position == 0) FEATURED else ROW

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameHolder {
            val density = parent.resources.displayMetrics.density
            val featured = viewType == FEATURED
            val row = LinearLayout(parent.context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((if (featured) 160 else 64) * density).toInt())
            row.setPadding((12 * density).toInt(), 0, (12 * density).toInt(), 0)
            if (featured) row.setBackgroundResource(bannerRes)
            val icon = ImageView(parent.context)
            val size = ((if (featured) 96 else 48) * density).toInt()
            row.addView(icon, LinearLayout.LayoutParams(size, size))
            val title = TextView(parent.context)
            title.textSize = if (featured) 22f else 16f
            title.setPadding((12 * density).toInt(), 0, 0, 0)
            row.addView(title)
            return GameHolder(row, icon, title)
        }

        override fun onBindViewHolder(holder: GameHolder, position: Int) {
            val game = games[position]
            holder.title.text = game.getTitle()
            if (game.getIcon().isEmpty()) {
                holder.icon.setImageResource(iconRes)
            } else {
                Picasso.get().load(game.getIcon()).placeholder(iconRes).error(iconRes).into(holder.icon)
            }
            holder.row.setOnClickListener { gameListener?.onGameClick(game) }
        }
    }

    companion object {
        private const val GAMES_FILE = "stubs/smarttools/bananaone/ui/widget/games.json"
        private const val KEY_ICON = "icon"
        private const val KEY_BANNER = "banner"
        private const val FEATURED = 1
        private const val ROW = 0

        private fun loadGames(): List<GameInfo> = Gson().fromJson(File(GAMES_FILE).readText(), Array<GameInfo>::class.java).toList()
    }
}
