package com.belsavia.lagump3gratis.data.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.FavoriteDao
import app.data.dao.SongDao
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song

/**
 * The app's database: the song table, which is the play queue, and the favourites.
 */
@Database(entities = [Song::class, FavoriteSong::class], version = 1, exportSchema = false)
abstract class SongRoomDb : RoomDatabase() {

    abstract fun songDao(): SongDao

    abstract fun favoriteDao(): FavoriteDao

    companion object {
        @Volatile
        private var instance: SongRoomDb? = null

        /** One database per process, built on first use. */
        fun getInstance(context: Context): SongRoomDb? {
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, SongRoomDb::class.java, "song_db")
                    .build()
                    .also { instance = it }
            }
        }
    }
}
