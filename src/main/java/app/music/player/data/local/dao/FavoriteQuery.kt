package app.music.player.data.local.dao

import android.content.Context
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb

/**
 * The favourites as songs to list and play. Called off the main thread.
 */
object FavoriteQuery {

    fun loadFavorites(context: Context): MutableList<Song> =
        SongRoomDb.getInstance(context)!!.favoriteDao().getAll().mapTo(ArrayList()) { toSong(it) }

    /** The favourites whose title or artist holds text. */
    fun searchFavorites(context: Context, text: String): List<Song> =
        SongRoomDb.getInstance(context)!!.favoriteDao().search(text).map { toSong(it) }

    private fun toSong(favorite: FavoriteSong): Song = Song(0L, favorite.title, 0, 0, favorite.duration,
            favorite.data, 0, favorite.albumId, "", favorite.artistId, favorite.artist, favorite.videoId,
            favorite.artwork, 0, 0, false, true, "")
}
