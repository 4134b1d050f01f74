package app.network.core

import app.network.core.state.LoadState
import com.belsavia.lagump3gratis.data.model.Song

/**
 * One step of a paged song list's load. With SUCCESS or SUCCESS_MORE, [songs] is the page; for a
 * category, [page] is the next page to ask for and [maxPage] the number of pages.
 */
class LoadResult(
    val state: LoadState,
    val songs: List<Song>? = null,
    val page: Int = 0,
    val maxPage: Int = 0
)
