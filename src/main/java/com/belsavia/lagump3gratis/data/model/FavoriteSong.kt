package com.belsavia.lagump3gratis.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A favourite, keyed by the song's videoId, with what the favourites list shows and plays.
 */
@Entity(tableName = "favorites")
class FavoriteSong(
    @PrimaryKey val videoId: String,
    val title: String,
    val artist: String,
    val data: String,
    val artwork: String,
    val duration: Long,
    val albumId: Int,
    val artistId: Int,
    val addedAt: Long
)
