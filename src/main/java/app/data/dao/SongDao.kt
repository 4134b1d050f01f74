package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The song table, the play queue in id order. A song is found and deleted by its videoId.
 */
@Dao
interface SongDao {
    @Query("SELECT * FROM songs ORDER BY id")
    fun getAll(): MutableList<Song>?

    @Query("SELECT * FROM songs WHERE videoId = :videoId LIMIT 1")
    fun getById(videoId: String): Song?

    @Insert
    fun insert(song: Song): Long

    @Insert
    fun insertAll(songs: List<Song>)

    @Query("DELETE FROM songs")
    fun deleteAll()

    @Query("DELETE FROM songs WHERE videoId = :videoId")
    fun deleteById(videoId: String)
}
