/*
 * Receives one album, such as AlbumRepository.getAlbums builds.
 */
package app.music.player.common.listener

import com.belsavia.lagump3gratis.data.model.Album

interface AlbumListener {
    fun onSuccess(album: Album)
}
