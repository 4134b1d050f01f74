/*
 * Wraps SongRepository callbacks in the listener types the playing screens use. Song lookups go by
 * videoId, with a null id sent as an empty one. Favourite state is held in one LiveData that
 * checkFavorite fills, addFavorite refreshes and removeFavorite clears.
 */
package com.belsavia.lagump3gratis.playback

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback.listener.OnQueryListListener
import app.callback.listener.OnSongItemListener
import app.data.repository.SongRepository
import app.media.core.listener.song.OnSongListener
import app.music.core.listener.callback.BooleanCallback
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import app.callback.listener.BooleanCallback as RepositoryCallback
import app.callback.listener.OnSongListener as RepositorySongListener
import app.music.core.listener.callback.OnQueryListListener as QueueListener
import app.music.core.listener.callback.OnSongListener as FoundSongListener

/**
 * The playing screens' access to the song table and the favourites. Songs are found by videoId.
 */
class SongViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = SongRepository(application)
    /**
     * Holds the favourite row of the song last checked, or null.
     */
    private val favorite = MutableLiveData<FavoriteSong?>()

    fun loadSong(mediaId: String?, listener: OnSongListener) {
        repository.fetchSongByVideoId(mediaId ?: "", object : RepositorySongListener {
            override fun onSongLoaded(song: Song?) = listener.onSong(song)
        })
    }

    /**
     * The same lookup as loadSong, reported through the other listener type.
     */
    fun findSong(songId: String?, listener: FoundSongListener) {
        repository.fetchSongByVideoId(songId ?: "", object : RepositorySongListener {
            override fun onSongLoaded(song: Song?) = listener.onSongLoaded(song)
        })
    }

    /** A live song that starts counts one play on the server. */
    fun refreshSong(mediaId: String?) {
        loadSong(mediaId, object : OnSongListener {
            override fun onSong(song: Song?) {
                // Only songs with an http(s) data address are counted; a device song or a missing
                // row sends nothing.
                if (song != null && song.isRemote) repository.sendPlayCount(true, song.videoId)
            }
        })
    }

    /** Reads the song's favourite state again; saved also keeps the current position at 0. */
    fun updateProgress(saved: Boolean, songId: String?) {
        if (saved) app.utils.AppPreferences.getInstance(getApplication()).setSavedPosition(0)
        // checkFavorite runs whether or not the position is reset.
        checkFavorite(songId)
    }

    fun addFavorite(song: Song, callback: BooleanCallback) {
        repository.addFavoriteSong(song, object : RepositoryCallback {
            override fun onCompleted(result: Boolean) {
                // The favourite is read back after the add so the LiveData holds the stored row,
                // then the caller hears the result.
                checkFavorite(song.videoId)
                callback.onResult(result)
            }
        })
    }

    fun removeFavorite(songId: String?, callback: BooleanCallback) {
        repository.deleteFavoriteById(songId ?: "", object : RepositoryCallback {
            override fun onCompleted(result: Boolean) {
                // The LiveData is cleared whatever result the delete reports, without reading the
                // row again.
                favorite.value = null
                callback.onResult(result)
            }
        })
    }

    /** The current song's favourite, or null when it is not one. */
    fun getFavoriteLiveData(): LiveData<FavoriteSong?> = favorite

    fun checkFavorite(songId: String?) {
        // Each call overwrites the LiveData, so the last lookup to finish decides what observers
        // see.
        repository.fetchFavoriteByVideoId(songId, object : OnSongItemListener {
            override fun onFavoriteLoaded(favoriteSong: FavoriteSong?) {
                favorite.value = favoriteSong
            }
        })
    }

    fun loadQueue(listener: QueueListener) {
        repository.fetchSongList(object : OnQueryListListener {
            // The list is copied into a new mutable list for the listener.
            override fun onListLoaded(songs: List<Song>) = listener.onQueryResult(songs.toMutableList())
        })
    }
}
