/*
 * Receives genres, such as GenreRepository.getAllGenres lists by name.
 */
package app.music.player.common.listener

import com.belsavia.lagump3gratis.data.model.Genre

interface GenreListener {
    fun onSuccess(genres: List<Genre>)
}
