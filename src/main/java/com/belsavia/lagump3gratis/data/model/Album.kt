package com.belsavia.lagump3gratis.data.model

/**
 * An album of the device's library with the songs read for it. The album screen gets only ids
 * through its arguments, so the title comes with the album.
 */
class Album(
    val id: Int,
    val title: String,
    val songs: List<Song>
)
