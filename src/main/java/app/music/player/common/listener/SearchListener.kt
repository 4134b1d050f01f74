/*
 * Receives one search's SearchResponse of songs, artists and albums.
 */
package app.music.player.common.listener

import app.music.player.data.network.search.SearchResponse

interface SearchListener {
    fun onSuccess(response: SearchResponse)
}
