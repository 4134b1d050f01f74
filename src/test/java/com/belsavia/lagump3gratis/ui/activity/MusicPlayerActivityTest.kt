package com.belsavia.lagump3gratis.ui.activity

import app.callback.listener.OnSongItemListener
import app.data.repository.SongRepository
import app.data.repository.awaitMain
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.playback.ShadowLocalMediaSession
import com.belsavia.lagump3gratis.playback.ShadowLocalTransportControls
import com.like.LikeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocalTransportControls::class, ShadowLocalMediaSession::class])
class MusicPlayerActivityTest {

    @Test
    fun likeStoresTheCurrentSongAsFavouriteAndUnlikeRemovesIt() {
        val songs = listOf(MusicServiceHost.song("a"), MusicServiceHost.song("b"))
        MusicServiceHost.start(songs)
        val activity = MusicServiceHost.connect(Robolectric.buildActivity(MusicPlayerActivity::class.java).setup().get())
        // The last row: the screen's progress animation runs the clock to the song's end, and the
        // service's move to the next row then finds none, so "b" stays current.
        activity.playSongList(1, songs)
        awaitMain { activity.searchBox!!.currentSongId == "b" }
        val like = activity.findViewById<LikeButton>(R.id.myLikeButton)
        val favorite = activity.viewModel!!.getFavoriteLiveData()

        like.performClick()
        awaitMain { favorite.value != null }

        assertEquals("Song b", stored(activity, "b")!!.title)
        assertTrue(like.isLiked)

        like.performClick()
        awaitMain { favorite.value == null }

        assertNull(stored(activity, "b"))
        assertFalse(like.isLiked)
    }

    private fun stored(activity: MusicPlayerActivity, videoId: String): FavoriteSong? {
        var loaded = false
        var favorite: FavoriteSong? = null
        SongRepository(activity.application).fetchFavoriteByVideoId(videoId, object : OnSongItemListener {
            override fun onFavoriteLoaded(favoriteSong: FavoriteSong?) {
                favorite = favoriteSong
                loaded = true
            }
        })
        awaitMain { loaded }
        return favorite
    }
}
