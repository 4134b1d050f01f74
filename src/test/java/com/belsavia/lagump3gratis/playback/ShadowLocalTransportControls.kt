package com.belsavia.lagump3gratis.playback

import android.media.session.MediaController
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part of the system media session service, which Robolectric leaves out: transport
 * controls reach the session callback of the MusicService that the test started.
 */
@Implements(MediaController.TransportControls::class)
class ShadowLocalTransportControls {
    @Implementation
    fun play() = session!!.onPlay()

    @Implementation
    fun pause() = session!!.onPause()

    @Implementation
    fun seekTo(position: Long) = session!!.onSeekTo(position)

    @Implementation
    fun skipToQueueItem(id: Long) = session!!.onSkipToQueueItem(id)

    @Implementation
    fun sendCustomAction(action: String, args: Bundle?) = session!!.onCustomAction(action, args)

    companion object {
        var session: MediaSessionCompat.Callback? = null
    }
}
