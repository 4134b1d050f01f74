package com.belsavia.lagump3gratis.data.model

/**
 * A genre of the device's media store; the genre screen is opened with both id and name.
 */
class Genre(
    val id: Int,
    val name: String
)
