/*
 * Room queries on the favorites table; rows are found and removed by videoId.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belsavia.lagump3gratis.data.model.FavoriteSong

/**
 * The favourites, newest first.
 */
@Dao
interface FavoriteDao {
    /**
     * A conflicting row is replaced rather than making the insert fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(favorite: FavoriteSong)

    @Query("DELETE FROM favorites WHERE videoId = :videoId")
    fun delete(videoId: String)

    @Query("SELECT * FROM favorites WHERE videoId = :videoId LIMIT 1")
    fun get(videoId: String): FavoriteSong?

    @Query("SELECT * FROM favorites ORDER BY addedAt DESC")
    fun getAll(): List<FavoriteSong>

    /**
     * Matches text anywhere in title or artist, ordered by title; a % or _ in text acts as a
     * wildcard.
     */
    @Query("SELECT * FROM favorites WHERE title LIKE '%' || :text || '%' OR artist LIKE '%' || :text || '%' ORDER BY title")
    fun search(text: String): List<FavoriteSong>
}
