package app.music.player.data.local.dao

import android.content.Context
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb

/**
 * The live songs kept in the song table, in queue order. Called off the main thread.
 */
object LiveSongRepository {

    fun getLiveSongs(context: Context): List<Song> =
        SongRoomDb.getInstance(context)!!.songDao().getAll()!!.filter { it.isRemote }
}
