package com.belsavia.lagump3gratis.playback

import android.support.v4.media.MediaMetadataCompat
import app.utils.AppPreferences

/**
 * What is playing now, read from the activity's media controller: the current song's media id
 * (its videoId), its playback position, and the position saved to resume from.
 */
class PlaybackBox(private val helper: MediaBrowserHelper, private val preferences: AppPreferences) {

    /** "" when no song is current. */
    fun currentMediaId(): String? =
        helper.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""

    /** The current song's videoId, the key the song table and favourites use. */
    val currentSongId: String
        get() = currentMediaId()!!

    fun currentPosition(): Int = helper.mediaController?.playbackState?.position?.toInt() ?: 0

    val savedPosition: Int
        get() = preferences.getSavedPosition()
}
