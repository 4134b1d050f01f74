/*
 * Hosts the full-screen player: it places a NowPlayingFragment in the layout and pushes metadata,
 * playback state and queue changes from BaseSongActivity into it. A like button adds or removes
 * the current song as a favorite through the view model, and its checked state follows the
 * favorite LiveData. While playback runs, a linear ValueAnimator moves the fragment's seek bar
 * from the reported position to the track duration, and is cancelled as soon as the user starts
 * seeking. All song lookups use playbackBox.currentSongId.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.music.core.listener.callback.BooleanCallback
import app.music.core.listener.callback.OnSongListener
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.fragment.other.nowplaying.NowPlayingFragment
import com.like.LikeButton
import com.like.OnLikeListener

class MusicPlayerActivity : BaseSongActivity(), ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * Rebuilt on every playback state update and cancelled in onDestroy; null when playback is not
     * running.
     */
    private var progressAnimator: ValueAnimator? = null
    private var nowPlayingFragment: NowPlayingFragment? = null
    val playingFragment: NowPlayingFragment?
        get() = nowPlayingFragment

    private val handler = Handler()

    /**
     * Asks the view model to update progress for the current song; posted only after a favorite is
     * added.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            viewModel!!.updateProgress(false, playbackBox!!.currentSongId)
        }
    }

    /**
     * Removing pending posts first keeps at most one queued run, so a burst of likes causes a
     * single update one second after the last.
     */
    private fun scheduleProgressUpdate() {
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, 1000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        setupViews()
    }

    override fun onMediaConnected() {
        // Nothing to do.
    }

    /**
     * Wires the down button, the like button and the favorite observer; onCreate calls it once,
     * after setContentView, so the view lookups succeed.
     */
    fun setupViews() {
        setupPlayingFragment()
        findViewById<ImageButton>(R.id.myImageButtonDown).setOnClickListener(this)
        findViewById<LikeButton>(R.id.myLikeButton).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // The song is looked up again at the moment of the like because the current id may
                // have changed since the screen opened.
                viewModel!!.findSong(playbackBox!!.currentSongId, object : OnSongListener {
                    override fun onSongLoaded(song: Song?) {
                        if (song != null) {
                            viewModel!!.addFavorite(song, object : BooleanCallback {
                                override fun onResult(result: Boolean) {
                                    onFavoriteChanged()
                                    // The delayed progress update is only scheduled for songs that
                                    // are neither downloaded nor remote.
                                    if (!song.isDownloaded && !song.isRemote) {
                                        scheduleProgressUpdate()
                                    }
                                }
                            })
                        }
                    }
                })
            }

            override fun unLiked(likeButton: LikeButton) {
                viewModel!!.removeFavorite(playbackBox!!.currentSongId, object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        onFavoriteChanged()
                    }

                })
            }
        })
        // Any non-null favorite value counts as liked and null as not liked, so the button tracks
        // the stored state and not only the user's taps.
        viewModel!!.getFavoriteLiveData().observe(this, Observer {
            if (it == null) {
                findViewById<LikeButton>(R.id.myLikeButton).let {
                    it.isLiked = false
                }
            } else {
                findViewById<LikeButton>(R.id.myLikeButton).let {
                    it.isLiked = true
                }
            }
        }
        )
    }

    /**
     * replace() rather than add() leaves a single fragment in the container even if this runs
     * again.
     */
    private fun setupPlayingFragment() {
        nowPlayingFragment = NowPlayingFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.myContentPlaying, nowPlayingFragment!!).commit()
    }

    override fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int) {
        // Nothing to do.
    }

    override fun navigateToArtist(fragment: Fragment, artistId: Int) {
        // Nothing to do.
    }

    override fun onMetadataUpdated(metadata: MediaMetadataCompat) {
        findViewById<LikeButton>(R.id.myLikeButton).isEnabled = true
        nowPlayingFragment?.updateMetadata(metadata)
        // A current id with no matching song hides the like button, but the null song is still
        // passed to the fragment so it can refresh.
        viewModel!!.findSong(playbackBox!!.currentSongId, object : OnSongListener {
            override fun onSongLoaded(song: Song?) {
                if (song != null) {
                    findViewById<LikeButton>(R.id.myLikeButton).let {
                        it.visibility = View.VISIBLE
                    }
                } else {
                    findViewById<LikeButton>(R.id.myLikeButton).let {
                        it.visibility = View.GONE
                    }
                }

                //update fragment
                playingFragment?.let {
                    it.setSong(song)
                    it.refreshInfo()
                }
            }

        })
        viewModel!!.checkFavorite(playbackBox!!.currentSongId)
    }

    override fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat) {
        if (progressAnimator != null) {
            progressAnimator!!.cancel()
            progressAnimator = null
        }
        // When the service reports no position but a saved one exists, the saved value is used.
        // For example, a position of 0 with savedPosition 42000 starts the bar at 42000.
        var progress = playbackState.position.toInt()
        if (progress <= 0 && playbackBox!!.savedPosition > 0) {
            progress = playbackBox!!.savedPosition
        }
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            // Remaining real time is remaining track time divided by speed. For example, duration
            // 200000, progress 50000 and speed 2.0 give 75000 ms.
            val timeToEnd = ((nowPlayingFragment!!.getDuration() - progress) / playbackState.playbackSpeed).toInt()
            // The raw reported position is checked here, not the substituted one, and no animator
            // is made when nothing remains to play.
            if (playbackState.position >= 0 && timeToEnd > 0) {
                progressAnimator = ValueAnimator.ofInt(progress, nowPlayingFragment!!.getDuration().toInt())
                        .setDuration(timeToEnd.toLong())
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }
        nowPlayingFragment?.updatePlaybackState(playbackState)
    }

    override fun onDestroy() {
        progressAnimator?.cancel()
        super.onDestroy()
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        nowPlayingFragment?.refreshQueue()
    }

    /**
     * Cancelling while the user drags keeps the animation from pulling the seek bar back. A new
     * animator only appears with the next playback state update.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        if (nowPlayingFragment != null && nowPlayingFragment!!.isSeeking()) {
            valueAnimator!!.cancel()
            return
        }
        nowPlayingFragment?.updateSeekBar(valueAnimator!!.animatedValue as Int)
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.myImageButtonDown) {
            onBackPressed()
        }
    }
}
