package com.belsavia.lagump3gratis.playback

import android.content.ComponentName
import android.content.Intent
import android.media.session.MediaController
import androidx.media.MediaBrowserServiceCompat
import app.data.repository.awaitMain
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * What the device does for the playing screens under Robolectric: starts MusicService for binding,
 * joins activities' controllers to its session (with the shadows in @Config(shadows = [...])), and
 * gives each song file 60 s of audio.
 */
object MusicServiceHost {

    fun song(id: String) = Song(0L, "Song $id", 0, 0, 60_000, "/music/$id.mp3", 0, 1, "Album", 2, "Artist $id",
            id, "", 0, 0, true, false, "")

    fun start(songs: List<Song>) {
        val app = RuntimeEnvironment.getApplication()
        val component = ComponentName(app, MusicService::class.java)
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component)
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        ShadowLocalTransportControls.session = service.callback
        ShadowLocalMediaSession.controllers.clear()
        songs.forEach {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.data), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
    }

    /** Waits for activity's connection and joins its controller to the session. */
    fun <T : BaseSongActivity> connect(activity: T): T {
        awaitMain { activity.mediaBrowserHelper!!.mediaController != null }
        ShadowLocalMediaSession.controllers.add(activity.mediaBrowserHelper!!.mediaController!!.mediaController as MediaController)
        return activity
    }
}
