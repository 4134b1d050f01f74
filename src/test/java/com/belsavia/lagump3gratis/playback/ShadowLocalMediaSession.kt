package com.belsavia.lagump3gratis.playback

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaSession

/**
 * The host's part of the system media session service, which Robolectric leaves out: a session's
 * metadata and queue reach the media controllers that the test connected.
 */
@Implements(MediaSession::class)
class ShadowLocalMediaSession : ShadowMediaSession() {

    @Implementation
    fun setMetadata(metadata: MediaMetadata?) {
        controllers.forEach {
            shadowOf(it).setMetadata(metadata)
            shadowOf(it).executeOnMetadataChanged(metadata)
        }
    }

    @Implementation
    fun setQueue(queue: List<MediaSession.QueueItem>?) {
        controllers.forEach { controller -> shadowOf(controller).callbacks.forEach { it.onQueueChanged(queue) } }
    }

    companion object {
        val controllers = mutableListOf<MediaController>()
    }
}
