/*
 * Base for activities that play songs. onCreate builds a SongRepository, a SongViewModel and one
 * MediaBrowserHelper with its PlaybackBox; onStart connects the helper to MusicService and onStop
 * disconnects it. Queue changes go through the repository into the song table. Once written, the
 * service is told either to play a row, which rereads the table, or to reload the table. Song
 * menus, ringtone setting, sharing and ad-gated navigation also live here.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.callback.listener.BooleanCallback
import app.callback.listener.OnInsertDbListener
import app.data.repository.SongRepository
import app.utils.AppPreferences
import app.utils.AppUtils
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.playback.MediaBrowserHelper
import com.belsavia.lagump3gratis.playback.MusicService
import com.belsavia.lagump3gratis.playback.PlaybackBox
import com.belsavia.lagump3gratis.playback.SongViewModel
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.live.NavTopDirections
import shared.core.app.AdCallback
import java.io.File

/**
 * The screens that play songs: they connect to MusicService, follow the current song, and put songs
 * in the queue, which is the song table.
 */
abstract class BaseSongActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read with !! by the lifecycle and queue methods, so it must exist before
     * onStart.
     */
    var mediaBrowserHelper: MediaBrowserHelper? = null
    var playbackBox: PlaybackBox? = null
    var viewModel: SongViewModel? = null
    private lateinit var repository: SongRepository

    /** The text of the library search. */
    var searchString: String = ""

    /** What the library needs to read the device's songs. */
    val permissions: Array<String> = arrayOf(
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE
    )

    val context: Context
        get() = this

    val activityContext: Activity
        get() = this

    /**
     * False while disconnected, since controller and state are then null.
     */
    val isPlaying: Boolean
        get() = mediaBrowserHelper?.mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING

    /**
     * Called by MediaBrowserHelper after the controller is stored, before the current metadata and
     * state are pushed.
     */
    abstract fun onMediaConnected()

    abstract fun onMetadataUpdated(metadata: MediaMetadataCompat)

    abstract fun onPlaybackStateUpdated(playbackState: PlaybackStateCompat)

    abstract fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int)

    abstract fun navigateToArtist(fragment: Fragment, artistId: Int)

    /** A new song became current. */
    open fun onPlaybackUpdate() {}

    open fun onSongDeleted() {}

    open fun onFavoriteChanged() {}

    open fun onQueueChanged() {}

    open fun findViewByIdCached(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository = SongRepository(application)
        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
        initMediaBrowser()
    }

    override fun onStart() {
        super.onStart()
        mediaBrowserHelper!!.connect()
    }

    override fun onStop() {
        super.onStop()
        // Disconnecting in onStop drops the controller, so transport calls made while stopped do
        // nothing.
        mediaBrowserHelper!!.disconnect()
    }

    /** Builds the connection to MusicService once; onStart connects it. */
    fun initMediaBrowser() {
        // Returns at once if called again, so the connection and PlaybackBox are not rebuilt.
        if (mediaBrowserHelper != null) return
        val helper = MediaBrowserHelper(this)
        mediaBrowserHelper = helper
        playbackBox = PlaybackBox(helper, AppPreferences.getInstance(this))
    }

    /** Makes songs the queue and plays it from position. */
    fun playSongList(position: Int, songs: List<Song>) {
        // A copy of songs is written in place of the table, and only when that finishes is the row
        // requested; the service rereads the table on skipToQueueItem, so position 3 plays the
        // fourth song of the new list.
        repository.replaceSongList(songs.toList(), object : app.callback.OnCompleteListener {
            override fun onComplete() {
                mediaBrowserHelper!!.transportControls()?.skipToQueueItem(position.toLong())
            }
        })
    }

    /** Plays songs in a shuffled order. */
    fun playSongListNext(songs: List<Song>) {
        // The shuffled copy is played from row 0.
        playSongList(0, songs.shuffled())
    }

    /** Puts songs right after the current song. */
    fun addSongsToQueue(songs: List<Song>) {
        // When the rows are written, queueChanged asks the service to reload; the current song
        // keeps playing, found again by videoId.
        repository.addSongsAtPosition(songs.toList(), queueChanged)
    }

    /** Puts songs at the end of the queue. */
    fun addSongsToPlaylist(songs: List<Song>) {
        repository.replaceSongsInDatabase(songs.toList(), queueChanged)
    }

    /**
     * Shared by both adds; without a connected controller the reload request is not sent.
     */
    private val queueChanged = object : OnInsertDbListener {
        override fun onInserted() {
            mediaBrowserHelper!!.transportControls()?.sendCustomAction(MusicService.ACTION_RELOAD_QUEUE, null)
        }
    }

    /** Plays the queue's row position. */
    fun sendItemClick(position: Int) {
        // The position is a row of the song table, which is the service's queue; the service
        // rereads the table before playing it.
        mediaBrowserHelper!!.transportControls()?.skipToQueueItem(position.toLong())
    }

    /** The menu of a favourite song. */
    fun showSongPopupMenu(fragment: Fragment, view: View, song: Song) {
        showMenu(view, R.menu.menu_song, song)
    }

    /** The menu of a song of the library or of the live lists. */
    fun showLibrarySongPopupMenu(fragment: Fragment?, view: View, song: Song) {
        showMenu(view, R.menu.menu_library_song, song)
    }

    private fun showMenu(view: View, menuId: Int, song: Song) {
        val popup = PopupMenu(this, view)
        popup.inflate(menuId)
        // Only device songs can become a ringtone, as setAsRingtone opens song.data as a file; the
        // item is hidden for http(s) songs.
        popup.menu.findItem(R.id.action_set_ringtone)?.isVisible = song.isLocal
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_play_next -> addSongsToQueue(listOf(song))
                R.id.action_add_to_current_playing -> addSongsToPlaylist(listOf(song))
                R.id.action_add_favorite -> repository.addFavoriteSong(song, favoriteChanged)
                R.id.action_remove_favorite -> repository.deleteFavoriteById(song.videoId, favoriteChanged)
                R.id.action_set_ringtone -> setAsRingtone(song)
                R.id.action_report -> AppUtils.sendReportEmail(this, (application as App).email_report, song)
            }
            // Every click is reported as handled, including items with no branch.
            true
        }
        popup.show()
    }

    private val favoriteChanged = object : BooleanCallback {
        // The result is not looked at; onFavoriteChanged runs after any add or delete.
        override fun onCompleted(result: Boolean) {
            onFavoriteChanged()
        }
    }

    private fun setAsRingtone(song: Song) {
        // Without permission to write system settings the user is sent to grant it, and the song
        // is not set; the menu must be used again.
        if (AppUtils.canWriteSettings(this)) {
            // toneType 0 is the ringtone (setRingtone).
            AppUtils.saveAudioAsRingtone(song.title, song.artist, song.albumName, this, File(song.data), 0, true)
        } else {
            AppUtils.requestWriteSettings(this)
        }
    }

    /** Opens the library search from the library. */
    fun openSearch(fragment: Fragment) {
        runWithCallback(object : AdCallback {
            // Navigation runs once the ad gate finishes, whatever its result.
            override fun onAdFinished(result: Boolean) {
                fragment.findNavController().navigate(LibraryFragmentDirections.searchAction())
            }
        })
    }

    /** Opens a keyword tile's songs from the Top screen. */
    fun openTagDetail(fragment: Fragment, keySearch: String?, title: String?) {
        runWithCallback(object : AdCallback {
            override fun onAdFinished(result: Boolean) {
                // A null keyword or title is passed on as an empty string.
                fragment.findNavController().navigate(
                        NavTopDirections.actionNavTopToLiveSearchFragment(keySearch.orEmpty(), title.orEmpty()))
            }
        })
    }

    /** Shares the app's store page. */
    fun shareApplication() {
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        // The chooser lets the user pick the app that sends the store link.
        startActivity(Intent.createChooser(intent, getString(R.string.share_app)))
    }

    /** Runs callback once the app's ad gate lets it through. */
    fun runWithCallback(callback: AdCallback) {
        (application as App).runWithCallback(callback)
    }
}
