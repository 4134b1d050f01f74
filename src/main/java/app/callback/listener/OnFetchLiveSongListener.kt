package app.callback.listener

import com.belsavia.lagump3gratis.data.model.Song

/**
 * A page of a live category's songs; isMore is true from the third page on.
 */
interface OnFetchLiveSongListener {
    fun onFetched(isMore: Boolean, songs: List<Song>, currentPage: Int, totalPage: Int)

    fun onFailed()
}
