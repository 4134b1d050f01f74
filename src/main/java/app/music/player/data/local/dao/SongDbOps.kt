package app.music.player.data.local.dao

import android.content.Context
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb

/**
 * Adds, finds and removes favourites, keyed by the song's videoId, and reads all the device's songs.
 * Called off the main thread.
 */
object SongDbOps {

    fun addFavorite(context: Context, song: Song) {
        SongRoomDb.getInstance(context)!!.favoriteDao().insert(FavoriteSong(song.videoId, song.title,
                song.artist, song.data, song.artwork, song.duration, song.albumId, song.artistId,
                System.currentTimeMillis()))
    }

    fun removeFavorite(context: Context, videoId: String) {
        SongRoomDb.getInstance(context)!!.favoriteDao().delete(videoId)
    }

    fun getFavorite(context: Context, videoId: String?): FavoriteSong? {
        if (videoId == null) return null
        return SongRoomDb.getInstance(context)!!.favoriteDao().get(videoId)
    }

    fun getAllSongs(context: Context): MutableList<Song> = SongCursor.getSongs(context, null, null)
}
