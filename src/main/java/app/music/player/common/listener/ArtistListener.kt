/*
 * Receives one artist, such as ArtistRepository.getArtistById builds.
 */
package app.music.player.common.listener

import com.belsavia.lagump3gratis.data.model.Artist

interface ArtistListener {
    fun onSuccess(artist: Artist)
}
