package com.belsavia.lagump3gratis.data.model

/**
 * An artist of the device's library with the artist's songs and the albums they fall in; each
 * album holds only this artist's songs of it.
 */
class Artist(
    val id: Int,
    val name: String,
    val albums: List<Album>,
    val songs: List<Song>
)
