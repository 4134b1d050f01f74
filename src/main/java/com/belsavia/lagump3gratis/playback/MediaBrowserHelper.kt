/*
 * Wraps a MediaBrowserCompat for one BaseSongActivity. Connecting builds a MediaControllerCompat
 * on the service's session token and registers a callback on it. The callback forwards metadata,
 * state and queue changes to the activity's hooks. The activity calls connect and disconnect, and
 * between them mediaController and metadata hold what the session reports.
 */
package com.belsavia.lagump3gratis.playback

import android.content.ComponentName
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity

/**
 * Connects an activity to MusicService and hands the session's metadata, playback state and queue
 * changes to it.
 */
class MediaBrowserHelper(private val activity: BaseSongActivity) {

    private val browser = MediaBrowserCompat(activity, ComponentName(activity, MusicService::class.java),
            ConnectionCallback(), null)

    /** Null until connected. */
    var mediaController: MediaControllerCompat? = null
        private set

    /** The current song's metadata as the session last reported it. */
    var metadata: MediaMetadataCompat? = null
        private set

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            this@MediaBrowserHelper.metadata = metadata
            if (metadata != null) activity.onMetadataUpdated(metadata)
            // onPlaybackUpdate runs even when metadata is null, so the activity hears of every
            // change of song.
            activity.onPlaybackUpdate()
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            if (state != null) activity.onPlaybackStateUpdated(state)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            activity.onQueueChanged()
        }
    }

    fun connect() {
        if (!browser.isConnected) browser.connect()
    }

    fun disconnect() {
        // The callback is unregistered before the controller is dropped so the old session stops
        // calling into this activity.
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
        browser.disconnect()
    }

    fun transportControls(): MediaControllerCompat.TransportControls? = mediaController?.transportControls

    private inner class ConnectionCallback : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is stored before onMediaConnected so the activity can use
            // transportControls there; the current metadata and state are then pushed once, as the
            // callback reports only later changes.
            val controller = MediaControllerCompat(activity, browser.sessionToken)
            controller.registerCallback(controllerCallback)
            mediaController = controller
            activity.onMediaConnected()
            metadata = controller.metadata
            metadata?.let { activity.onMetadataUpdated(it) }
            controller.playbackState?.let { activity.onPlaybackStateUpdated(it) }
        }
    }
}
