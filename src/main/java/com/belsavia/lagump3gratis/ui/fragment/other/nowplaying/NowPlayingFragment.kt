package com.belsavia.lagump3gratis.ui.fragment.other.nowplaying

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.music.core.listener.callback.OnSongListener
import com.bumptech.glide.Glide
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseButton
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseDrawable.ButtonState

/**
 * The now-playing panel of the playing screens: the current song's title, artist, art, position
 * and duration, a seek bar and the play/pause button. The hosting activity feeds it the session's
 * metadata, playback state and progress; seeking and the button go to the activity's transport
 * controls. What arrives before the views exist is kept and shown once they do.
 */
class NowPlayingFragment : Fragment(), SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private var metadata: MediaMetadataCompat? = null
    private var song: Song? = null
    private var state = ButtonState.PLAY
    private var position = 0
    private var seeking = false

    private var artView: ImageView? = null
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var positionView: TextView? = null
    private var durationView: TextView? = null
    private var seekBar: SeekBar? = null
    private var playPauseButton: PlayPauseButton? = null

    private val songActivity: BaseSongActivity?
        get() = activity as? BaseSongActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_now_playing, container, false)
        artView = view.findViewById(R.id.myImageViewArt)
        titleView = view.findViewById(R.id.myTextViewTitle)
        artistView = view.findViewById(R.id.myTextViewArtist)
        positionView = view.findViewById(R.id.myTextViewPosition)
        durationView = view.findViewById(R.id.myTextViewDuration)
        seekBar = view.findViewById(R.id.mySeekBar)
        playPauseButton = view.findViewById(R.id.myButtonPlayPause)
        seekBar!!.setOnSeekBarChangeListener(this)
        playPauseButton!!.setOnClickListener(this)
        refreshInfo()
        playPauseButton!!.setState(state)
        updateProgress(position)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        artView = null
        titleView = null
        artistView = null
        positionView = null
        durationView = null
        seekBar = null
        playPauseButton = null
    }

    /** The session's current song changed. */
    fun updateMetadata(metadata: MediaMetadataCompat) {
        this.metadata = metadata
        refreshInfo()
    }

    /** The song table's row for the current song, or null when it has none. */
    fun setSong(song: Song?) {
        this.song = song
    }

    /** Shows the title, artist, art and duration: the song's when there is one, else the metadata's. */
    fun refreshInfo() {
        val song = song
        titleView?.text = song?.title ?: metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        artistView?.text = song?.artist ?: metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        durationView?.text = format(getDuration())
        seekBar?.max = getDuration().toInt()
        val art: Bitmap? = metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
        val view = artView ?: return
        if (art != null) {
            view.setImageBitmap(art)
        } else if (song != null && song.artwork.isNotEmpty()) {
            Glide.with(this).load(song.artwork)
                    .placeholder(R.drawable.ic_default_song)
                    .error(R.drawable.ic_default_song)
                    .into(view)
        } else {
            view.setImageResource(R.drawable.ic_default_song)
        }
    }

    /** Playing and buffering show the pause icon, the rest the play icon; the bar goes to the state's position. */
    fun updatePlaybackState(playbackState: PlaybackStateCompat) {
        state = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ButtonState.PAUSE else ButtonState.PLAY
        playPauseButton?.setState(state)
        if (!seeking && playbackState.position >= 0) updateProgress(playbackState.position.toInt())
    }

    /** The current song's length in ms, 0 before any metadata. */
    fun getDuration(): Long = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L

    /** True while the user drags the seek bar. */
    fun isSeeking(): Boolean = seeking

    fun updateSeekBar(progress: Int) = updateProgress(progress)

    /** Moves the bar and the position text to progress ms. */
    fun updateProgress(progress: Int) {
        position = progress
        seekBar?.progress = progress
        positionView?.text = format(progress.toLong())
    }

    /** The queue changed: the current song's row may have changed with it, so it is read again. */
    fun refreshQueue() {
        val activity = songActivity ?: return
        activity.viewModel!!.findSong(activity.playbackBox!!.currentSongId, object : OnSongListener {
            override fun onSongLoaded(song: Song?) {
                setSong(song)
                refreshInfo()
            }
        })
    }

    fun updateQueue() = refreshQueue()

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) positionView?.text = format(progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seeking = false
        position = seekBar.progress
        songActivity?.mediaBrowserHelper?.transportControls()?.seekTo(seekBar.progress.toLong())
    }

    /** Pauses while playing and plays otherwise, flipping the icon at once. */
    override fun onClick(v: View) {
        val activity = songActivity ?: return
        if (activity.isPlaying) {
            state = ButtonState.PLAY
            activity.mediaBrowserHelper!!.transportControls()?.pause()
        } else {
            state = ButtonState.PAUSE
            activity.mediaBrowserHelper!!.transportControls()?.play()
        }
        playPauseButton?.setState(state)
    }

    private fun format(ms: Long): String = DateUtils.formatElapsedTime(ms / 1000)
}
