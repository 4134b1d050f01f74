/*
 * Receives a song's favourite row, or null when none is found.
 */
package app.callback.listener

import com.belsavia.lagump3gratis.data.model.FavoriteSong

interface OnSongItemListener {
    fun onFavoriteLoaded(favoriteSong: FavoriteSong?)
}
