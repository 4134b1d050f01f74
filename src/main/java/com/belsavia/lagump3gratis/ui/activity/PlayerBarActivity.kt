/*
 * An abstract activity base that drives the mini player bar at the bottom of activity_main: title,
 * artist, icon, play/pause button, small seek bar and loading spinner. Media session callbacks
 * fill the bar and pass the same data on to an optional NowPlayingFragment. Between playback state
 * updates, a ValueAnimator moves the seek bar forward, with the activity itself as the update
 * listener. Navigation requests from fragments are wrapped in AdCallback inner classes and handed
 * to runWithCallback; each one navigates 100 ms after onAdFinished. The slide animations are
 * loaded in initViews, and progressAnimator is replaced on every state update and cancelled in
 * onDestroy.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import app.callback.OnCompleteListener
import app.media.core.listener.song.OnSongListener
import com.bumptech.glide.Glide
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.glide.SongImageTarget
import com.belsavia.lagump3gratis.data.helper.glide.request.SongImageRequest
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragment
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.BaseDetailFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailAlbumFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailAlbumFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailArtistFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.SearchFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.SearchFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.other.FavoriteFragment
import com.belsavia.lagump3gratis.ui.fragment.other.FavoriteFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.other.nowplaying.NowPlayingFragment
import com.belsavia.lagump3gratis.ui.widget.playpause.PlayPauseDrawable.ButtonState
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_main.*
import shared.core.app.AdCallback

abstract class PlayerBarActivity : BaseSongActivity(), View.OnClickListener, ValueAnimator.AnimatorUpdateListener, OnCompleteListener {

    /**
     * Loads the slide animations that showBottomBar and hideBottomBar start. Until this runs, both
     * fields are null.
     */
    private fun loadAnimations() {
        slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
    }

    /**
     * Fills the bar from a Song or resets it. The artwork source depends on the song. A local song
     * loads through Glide via SongImageRequest into a SongImageTarget. A remote song with a
     * non-empty artwork string loads through Picasso. Any other song gets the default drawable. A
     * null song resets the texts to the app name and the artist string, shows the default icon and
     * hides the bar.
     */
    private fun updateBottomBar(song: Song?) {
        if (song != null) {
            // showBottomBar reveals the bar only while playbackBox reports a non-empty current
            // media id, so a non-null song alone does not make the bar visible.
            showBottomBar()
            myTextViewMediaTitle.text = song.title
            myTextViewMediaDes.text = song.artist
            if (song.isLocal) {
                val requestManager = Glide.with(this)
                val songRequest = SongImageRequest.from(requestManager, song)
                // prepare is called before the builder is built. The built request then gets the
                // default song drawable as both its placeholder and its error image.
                songRequest.prepare(this)
                val requestBuilder = songRequest.builder(this).build()

                requestBuilder.placeholder(R.drawable.ic_default_song)
                requestBuilder.error(R.drawable.ic_default_song)

                requestBuilder.into(object : SongImageTarget(myImageViewIcon) {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                    }

                    // The color delivered by the target is ignored here, so the bar is never
                    // tinted from the artwork.
                    override fun onColorReady(color: Int) {

                    }

                })
            } else if (song.artwork != null && song.artwork.isNotEmpty()) {
                Picasso.get()
                    .load(song.artwork)
                    .error(R.drawable.ic_default_song)
                    .placeholder(R.drawable.ic_default_song)
                    .into(myImageViewIcon)
            } else {
                myImageViewIcon.setImageResource(R.drawable.ic_default_song)
            }
        } else {
            myTextViewMediaTitle.text = getString(R.string.app_name)
            myTextViewMediaDes.text = getString(R.string.artist)
            myImageViewIcon.setImageResource(R.drawable.ic_default_song)
            if (myLayoutBottom.visibility != View.GONE) {
                hideBottomBar()
            }
        }
    }



    /**
     * Stored and returned only through setPanelVisible and getPanelVisible; no method here reads
     * it to change behaviour.
     */
    private var panelVisible: Boolean = false

    /**
     * Every use goes through a safe call or a null check. While it is null, the bar still updates
     * but nothing is passed on to the now playing screen.
     */
    private var playerFragment: NowPlayingFragment? = null
    private var slideDownAnimation: Animation? = null
    private var slideUpAnimation: Animation? = null
    /**
     * The animator currently moving the seek bar. onPlaybackStateUpdated replaces it, and
     * onDestroy cancels it.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Each navigation method wraps the request in an AdCallback and passes it to runWithCallback.
     * The screen changes only when onAdFinished is called, whatever the result flag says.
     */
    override fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int) {
        runWithCallback(LibraryNavAction(fragment, albumId, artistId))
    }

    override fun navigateToArtist(fragment: Fragment, artistId: Int) {
        runWithCallback(ArtistNavAction(fragment, artistId))
    }

    fun navigateToSearchItem(fragment: SearchFragment, artistId: Int) {
        runWithCallback(SearchAlbumNavAction(artistId, fragment))
    }


    /**
     * Starts MusicPlayerActivity directly. onClick reaches it through runWithCallback.
     */
    protected fun openMusicPlayer(){
        startActivity(Intent(this, MusicPlayerActivity::class.java))
    }

    @SuppressLint("ResourceType")
     fun navigateToDetailPlaylist(fragment: BaseDetailFragment, albumId: Int, artistId: Int) {
        runWithCallback(DetailPlaylistNavAction(albumId, artistId, fragment))
    }

    @SuppressLint("ResourceType")
    fun navigateToSearchDetail(fragment: SearchFragment, albumId: Int, artistId: Int) {
        runWithCallback(SearchTrackNavAction(albumId, artistId, fragment))
    }




    /**
     * Does nothing if the bar is already GONE. Otherwise it hides the bar and then plays the
     * slide-down animation on it.
     */
    fun hideBottomBar() {
        if (myLayoutBottom.visibility != View.GONE) {
            myLayoutBottom.visibility = View.GONE
            myLayoutBottom.startAnimation(slideDownAnimation)
        }
    }


    /**
     * Makes this activity the click listener for the play button, the queue button and the panel.
     * It also selects the title view, which lets a marquee-style TextView scroll its text.
     */
    protected open fun initViews() {
        myImageButtonPlaying.setOnClickListener(this)
        myImageButtonQueue.setOnClickListener(this)
        myLayoutOffsetPanel.setOnClickListener(this)
        loadCurrentSong()
        myTextViewMediaTitle.isSelected = true
        loadAnimations()
    }

    /**
     * A non-empty current media id triggers an asynchronous song lookup whose result fills the
     * bar. An empty id resets the bar at once. The !! operators throw if playbackBox or the id is
     * null.
     */
    protected fun loadCurrentSong() {
        if (playbackBox!!.currentMediaId()!!.isNotEmpty()) {
            this.viewModel!!.loadSong(playbackBox!!.currentMediaId(), object : OnSongListener {
                override fun onSong(song: Song?) {
                    updateBottomBar(song)
                }
            })
        } else {
            updateBottomBar(null)
        }
    }

    fun getPanelVisible(): Boolean {
        return panelVisible
    }


    fun navigateToAlbum(fragment: DetailAlbumFragment, artistId: Int) {
        runWithCallback(DetailAlbumNavAction(artistId, fragment))
    }

    fun setPanelVisible(panelVisible: Boolean) {
        this.panelVisible = panelVisible
    }


    /**
     * Shows the bar only when it is not already visible and a media id exists. For example, with
     * an empty id, a call from onMetadataUpdated leaves the bar hidden.
     */
    fun showBottomBar() {
        if (myLayoutBottom.visibility != View.VISIBLE) {
            if (this.playbackBox!!.currentMediaId()!!.isNotEmpty()) {
                myLayoutBottom.visibility = View.VISIBLE
                myLayoutBottom.startAnimation(slideUpAnimation)
            }
        }
    }

    /**
     * Opens QueueActivity only after the ad callback. no_animation is used for both the enter and
     * the exit transition.
     */
    protected fun openQueue() {
        runWithCallback(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                val intent: Intent = Intent(activityContext, QueueActivity::class.java)
                this@PlayerBarActivity.startActivity(intent)
                overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
            }
        })
    }



    /**
     * Moves from the artist detail screen to an album detail screen, using the NavController of
     * the fragment given at construction.
     */
    inner class DetailPlaylistNavAction @SuppressLint("ResourceType") constructor(private val albumId: Int, private val artistId: Int, private val fragment: BaseDetailFragment) : AdCallback {
        @SuppressLint("ResourceType")
        private fun setNextScreen(albumId: Int, artistId: Int, fragment: BaseDetailFragment) {
            val action: NavDirections = DetailArtistFragmentDirections.actionToDetailAlbumFragment(albumId, artistId)
            fragment.findNavController().navigate(action)
        }

        override fun onAdFinished(result: Boolean) {
            // Navigation runs 100 ms after the callback, on a Handler bound to the Looper of the
            // thread that calls onAdFinished. The same delay is used by every nav action below.
            Handler().postDelayed({
                setNextScreen(this.albumId, this.artistId, this.fragment)
            }, 100)
        }
    }

    /**
     * Moves from the album detail screen to the artist detail screen for artistId.
     */
    inner class DetailAlbumNavAction(private val artistId: Int, private val fragment: DetailAlbumFragment) : AdCallback {
        private fun setNextScreen(id: Int, fragment: DetailAlbumFragment) {
            val action: NavDirections = DetailAlbumFragmentDirections.actionToDetailArtistFragment(id)
            fragment.findNavController().navigate(action)
        }

        override fun onAdFinished(result: Boolean) {
            Handler().postDelayed({
                this.setNextScreen(this.artistId, this.fragment)
            }
            , 100)
        }
    }

    /**
     * Moves from the search screen to the album detail screen for albumId and artistId.
     */
    inner class SearchTrackNavAction(private val albumId: Int, private val artistId: Int, private val fragment: SearchFragment) : AdCallback {
        private fun setNextScreen(albumId: Int, artistId: Int, fragment: SearchFragment) {
            val action: NavDirections = SearchFragmentDirections.actionToDetailAlbumFragment(albumId, artistId)
            fragment.findNavController().navigate(action)
        }

        override fun onAdFinished(result: Boolean) {
            Handler().postDelayed({
                this.setNextScreen(this.albumId, this.artistId, this.fragment)
            }, 100)
        }
    }

    /**
     * Moves from the search screen to the artist detail screen for artistId.
     */
    inner class SearchAlbumNavAction(private val artistId: Int, private val fragment: SearchFragment) : AdCallback {
        private fun setNextScreen(id: Int, fragment: SearchFragment) {
            val action: NavDirections = SearchFragmentDirections.actionToDetailArtistFragment(id)
            fragment.findNavController().navigate(action)
        }

        override fun onAdFinished(result: Boolean) {
            Handler().postDelayed({
                this.setNextScreen(this.artistId, this.fragment)
            }
            , 100)
        }
    }

    inner class ArtistNavAction(private val fragment: Fragment, private val artistId: Int) : AdCallback {
        private fun setNextScreen(fragment: Fragment, id: Int) {
            val controller:  NavController = fragment.findNavController()
            // Skips navigation when the controller is already on detailArtistFragment, so repeated
            // taps don't stack a second copy. Only LibraryFragment and FavoriteFragment have a
            // route here; any other fragment leads to no navigation.
            if (controller.currentDestination!!.id != R.id.detailArtistFragment) {
                if (fragment is LibraryFragment) {
                    val action: NavDirections = LibraryFragmentDirections.detailArtistAction(id)
                    this.fragment.findNavController().navigate(action)
                } else if (fragment is FavoriteFragment) {
                    val action: NavDirections = FavoriteFragmentDirections.detailArtistAction(id)
                    this.fragment.findNavController().navigate(action)
                }
            }
        }

        override fun onAdFinished(result: Boolean) {
            Handler().postDelayed({
                this.setNextScreen(this.fragment, this.artistId)
            }, 100)
        }
    }

    /**
     * Same pattern as ArtistNavAction, but for the album detail screen. Navigation happens only
     * from LibraryFragment or FavoriteFragment, and only when the current destination is not
     * already detailAlbumFragment.
     */
    inner class LibraryNavAction(private val fragment: Fragment, private val albumId: Int, private val artistId: Int) : AdCallback {
        private fun setNextScreen(fragment: Fragment, albumId: Int, artistId: Int) {
            if (fragment is LibraryFragment) {
                val controller = fragment.findNavController()
                if (controller.currentDestination!!.id != R.id.detailAlbumFragment) {
                    val action: NavDirections = LibraryFragmentDirections.detailAlbumAction(albumId, artistId)
                    this.fragment.findNavController().navigate(action)
                }
            } else if (fragment is FavoriteFragment) {
                val controller: NavController = fragment.findNavController()
                if (controller.currentDestination!!.id != R.id.detailAlbumFragment) {
                    val action: NavDirections = FavoriteFragmentDirections.detailAlbumAction(albumId, artistId)
                    this.fragment.findNavController().navigate(action)
                }
            }
        }

        override fun onAdFinished(result: Boolean) {
            Handler().postDelayed({
                this.setNextScreen(this.fragment, this.albumId, this.artistId)
            }, 100)
        }
    }

    override fun onMediaConnected() {
        // Do nothing
    }

    private fun updateArtwork(artwork: Bitmap?) {
    }

    /**
     * Passes the metadata to the now playing fragment, then fills the bar's texts and icon from
     * it. A missing bitmap falls back to the default drawable. The seek bar's maximum becomes the
     * track duration, and its progress is taken from playbackBox. refreshSong and loadSong are
     * then called for the current id; loadSong's result is ignored.
     */
    override fun onMetadataUpdated(metadata: MediaMetadataCompat) {
        playerFragment?.updateMetadata(metadata)
        this.showBottomBar()
        myTextViewMediaTitle.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        myTextViewMediaDes.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        val artwork: Bitmap? = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
        if (artwork != null) {
            myImageViewIcon.setImageBitmap(artwork)

        } else {
            myImageViewIcon.setImageResource(R.drawable.ic_default_song)

        }
        updateArtwork(artwork)
        // MediaMetadataCompat durations are in milliseconds. toInt keeps that unit, so the seek
        // bar works in milliseconds.
        val duration: Int = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt()
        mSmallSeekbar.max = duration
        mSmallSeekbar.progress = playbackBox!!.currentPosition()
        viewModel!!.refreshSong(playbackBox!!.currentMediaId())
        viewModel!!.loadSong(playbackBox!!.currentMediaId(), object : OnSongListener {
            override fun onSong(song: Song?) {}
        })
    }

    /**
     * The spinner is visible only while buffering. The button shows PAUSE while playing or
     * buffering and PLAY otherwise; the seek bar is made visible in all three branches.
     */
    override fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat) {
        val isLoading: Boolean = playbackState.state == PlaybackStateCompat.STATE_BUFFERING
        myProgressBarLoading.visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isPlaying) {
            myImageButtonPlaying.setState(ButtonState.PAUSE)
            mSmallSeekbar.visibility = View.VISIBLE
        } else if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
            mSmallSeekbar.visibility = View.VISIBLE
            myImageButtonPlaying.setState(ButtonState.PAUSE)
        } else {
            myImageButtonPlaying.setState(ButtonState.PLAY)
            mSmallSeekbar.visibility = View.VISIBLE
        }
        // The old animator is cancelled first so that two animators never drive the bar at the
        // same time.
        if (progressAnimator != null) {
            progressAnimator!!.cancel()
            progressAnimator = null
        }
        var position: Int = playbackState.position.toInt()
        // When the state reports zero or a negative value, the position from playbackBox is used
        // instead, but only if that one is positive.
        if (position <= 0) {
            if (playbackBox!!.currentPosition() > 0) {
                position = playbackBox!!.currentPosition()
            }
        }
        mSmallSeekbar.progress = position
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            // Worked example: with max 200000 and position 50000, a speed of 1.0 gives a 150000 ms
            // animation from 50000 to 200000. A speed of 2.0 halves that to 75000 ms, so the bar
            // reaches its end when the track does.
            val timeToEnd: Int = ((this.mSmallSeekbar.max - position).toFloat() / playbackState.playbackSpeed).toInt()
            // The bar is animated only when the reported position is not negative and some time is
            // left. Otherwise it stays at the position set above until the next state update.
            if (playbackState.position >= 0 && timeToEnd > 0) {
                progressAnimator = ValueAnimator.ofInt(position, mSmallSeekbar.max).setDuration(timeToEnd.toLong())
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }
        // The fragment gets the raw state after the bar is updated. The fragment's own progress
        // comes from onAnimationUpdate.
        playerFragment?.updatePlaybackState(playbackState)
    }

    /**
     * Completion reported through OnCompleteListener is handled as a deleted song.
     */
    override fun onComplete() {
        onSongDeleted()
    }


    /**
     * The inherited queue handling runs first; then the now playing fragment refreshes its queue.
     */
    override fun onQueueChanged() {
        super.onQueueChanged()
        playerFragment?.updateQueue()
    }

    /**
     * Each animator tick copies the value to the seek bar and to the fragment. If the fragment
     * reports that the user is seeking, the animator is cancelled, and the bar stays still until
     * the next playback state update starts a new one.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (playerFragment != null) {
            if (playerFragment!!.isSeeking()) {
                animation.cancel()
                return
            }
        }
        val progress: Int = animation.animatedValue as Int
        mSmallSeekbar.progress = progress
        playerFragment?.updateProgress(progress)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Clicks on the queue button and on the panel go through ad callbacks. The play button acts at
     * once.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.myImageButtonQueue -> openQueue()
            R.id.myLayoutOffsetPanel -> runWithCallback(object : AdCallback {
                override fun onAdFinished(result: Boolean) {
                    openMusicPlayer()
                }
            })
            R.id.myImageButtonPlaying -> {
                try {
                    // The button's icon is flipped before the transport command is sent, so it
                    // updates without waiting for the session. If a !! finds the browser helper or
                    // its transport controls null, the NullPointerException is caught and the
                    // button falls back to PLAY.
                    if (isPlaying) {
                        if (myImageButtonPlaying.state == ButtonState.PAUSE) {
                            myImageButtonPlaying.setState(ButtonState.PLAY)
                        }
                        mediaBrowserHelper!!.transportControls()!!.pause()
                    } else {
                        if (myImageButtonPlaying.state == ButtonState.PLAY) {
                            myImageButtonPlaying.setState(ButtonState.PAUSE)
                        }
                        mediaBrowserHelper!!.transportControls()!!.play()
                    }
                } catch (e: NullPointerException) {
                    myImageButtonPlaying.setState(ButtonState.PLAY)
                }
            }
        }
    }

    /**
     * The synthetic view properties used throughout this class refer to views in activity_main, so
     * they resolve only after this layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun onDestroy() {
        // Cancelling first stops the update listener from writing to this activity's views after
        // it is destroyed.
        progressAnimator?.cancel()
        super.onDestroy()
    }
}
