package com.belsavia.lagump3gratis.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A song of the device's library or of the live feed. The song table (the play queue) stores it;
 * id 0 lets the table give the next id.
 */
@Entity(tableName = "songs")
class Song(
    @PrimaryKey(autoGenerate = true) var id: Long,
    val title: String,
    val trackNumber: Int,
    val year: Int,
    val duration: Long,
    /** A file path for the device's songs, an http(s) address for live ones. */
    val data: String,
    val dateModified: Long,
    val albumId: Int,
    val albumName: String,
    val artistId: Int,
    val artist: String,
    val videoId: String,
    val artwork: String,
    val viewCount: Long,
    val likeCount: Long,
    val isDownloaded: Boolean,
    val isFavorite: Boolean,
    val urlShare: String
) {
    val isRemote: Boolean
        get() = data.startsWith("http://") || data.startsWith("https://")

    val isLocal: Boolean
        get() = !isRemote
}
