/*
 * Runs a media session over a MediaPlayer whose queue is read from the song table on a worker
 * thread and applied on the main thread. Transport controls reach SessionCallback, which calls
 * play for a row; the player's listeners then start playback and publish state. Queue item ids are
 * their rows and each state carries index as the active item, so a skip id and a row are the same
 * number.
 */
package com.belsavia.lagump3gratis.playback

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import app.utils.AppPreferences
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb
import java.util.concurrent.Executors

/**
 * Plays the queue kept in the song table with Android's MediaPlayer, and reports the current song's
 * metadata, the playback state and the queue through its media session. The current row is kept as
 * the preferences' sort position.
 */
class MusicService : MediaBrowserServiceCompat() {

    private lateinit var session: MediaSessionCompat
    private val player = MediaPlayer()
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var queue: List<Song> = emptyList()
    /**
     * -1 means no current row; only play and loadQueue change it.
     */
    private var index = -1
    /**
     * True only between the prepared listener and the next reset or error; start, pause, seek and
     * position reads wait on it.
     */
    private var prepared = false

    /** What the session does on each transport control. */
    internal val callback: MediaSessionCompat.Callback = SessionCallback()

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, "MusicService")
        session.setCallback(callback)
        session.isActive = true
        sessionToken = session.sessionToken
        player.setOnPreparedListener {
            prepared = true
            // An online song carries no length: the player's goes into the metadata instead.
            queue.getOrNull(index)?.takeIf { song -> song.duration <= 0 }?.let { song -> session.setMetadata(metadata(song, it.duration.toLong())) }
            it.start()
            publishState(PlaybackStateCompat.STATE_PLAYING)
        }
        // Past the last row the queue stops; play starts its last song again.
        player.setOnCompletionListener { if (index + 1 < queue.size) play(index + 1) else publishState(PlaybackStateCompat.STATE_STOPPED) }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        player.setOnErrorListener { _, _, _ ->
            prepared = false
            publishState(PlaybackStateCompat.STATE_ERROR)
            true
        }
        publishState(PlaybackStateCompat.STATE_NONE)
        // The queue is read at start so that a first onPlay has rows to play.
        loadQueue {}
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        session.release()
        worker.shutdown()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(queue.mapTo(ArrayList()) {
            MediaBrowserCompat.MediaItem(description(it), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        })
    }

    /** Reads the song table off the main thread, keeps the current song's row, then runs [then]. */
    private fun loadQueue(then: () -> Unit) {
        worker.execute {
            // A null result from the DAO becomes an empty queue.
            val songs: List<Song> = SongRoomDb.getInstance(this)!!.songDao().getAll() ?: emptyList()
            main.post {
                val current = queue.getOrNull(index)?.videoId
                queue = songs
                // The current song is found again by videoId, so inserted rows move index with it:
                // with [A, B, C] at index 1 and a new table [X, A, B, C], index becomes 2; if B is
                // gone, or nothing was current, index is -1.
                index = songs.indexOfFirst { it.videoId == current }
                // Queue item ids are the rows, matching the active item id publishState sends.
                session.setQueue(songs.mapIndexed { i, song -> MediaSessionCompat.QueueItem(description(song), i.toLong()) })
                then()
            }
        }
    }

    private fun play(row: Int) {
        // A row outside the queue does nothing, so skipping past either end leaves the current
        // song and state as they were.
        val song = queue.getOrNull(row) ?: return
        index = row
        // The saved row is where onPlay starts when nothing is current, such as after the service
        // is created again.
        AppPreferences.getInstance(this).setSortPosition(row)
        session.setMetadata(metadata(song, song.duration))
        // prepared is cleared before reset so onPlay, pause and seek leave the loading player
        // alone; reset returns it to idle, which setDataSource needs.
        prepared = false
        player.reset()
        try {
            player.setDataSource(song.data)
            player.prepareAsync()
            publishState(PlaybackStateCompat.STATE_BUFFERING)
        } catch (e: Exception) {
            // setDataSource throws on a path or address it cannot open; the row stays current and
            // the error state is published.
            publishState(PlaybackStateCompat.STATE_ERROR)
        }
    }

    private fun metadata(song: Song, duration: Long): MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.videoId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.albumName)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, song.artwork)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .build()

    private fun publishState(state: Int) {
        // Position is read from the player only when prepared, and is 0 otherwise.
        session.setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM)
                .setActiveQueueItemId(index.toLong())
                .setState(state, if (prepared) player.currentPosition.toLong() else 0L, 1f)
                .build())
    }

    private fun description(song: Song): MediaDescriptionCompat = MediaDescriptionCompat.Builder()
            .setMediaId(song.videoId)
            .setTitle(song.title)
            .setSubtitle(song.artist)
            .build()

    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            if (prepared) {
                player.start()
                publishState(PlaybackStateCompat.STATE_PLAYING)
            } else {
                // Without a prepared player, play starts the current row, or the saved row when
                // none is current.
                play(if (index >= 0) index else AppPreferences.getInstance(this@MusicService).getSortPosition())
            }
        }

        override fun onPause() {
            if (prepared && player.isPlaying) {
                player.pause()
                publishState(PlaybackStateCompat.STATE_PAUSED)
            }
        }

        /** The table may have been rewritten just before, so it is read again first. */
        override fun onSkipToQueueItem(id: Long) {
            loadQueue { play(id.toInt()) }
        }

        // At the last row index + 1 is out of range and play ignores it.
        override fun onSkipToNext() = play(index + 1)

        override fun onSkipToPrevious() = play(index - 1)

        override fun onSeekTo(position: Long) {
            if (prepared) {
                player.seekTo(position.toInt())
                publishState(if (player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED)
            }
        }

        override fun onCustomAction(action: String, extras: Bundle?) {
            if (action == ACTION_RELOAD_QUEUE) loadQueue {}
        }
    }

    companion object {
        private const val ROOT_ID = "queue"

        /** Tells the service that the song table changed. */
        const val ACTION_RELOAD_QUEUE = "reload_queue"
    }
}
