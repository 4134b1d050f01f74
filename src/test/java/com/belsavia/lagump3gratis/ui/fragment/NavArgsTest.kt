/*
 * Checks that each navigation action's argument bundle reads back, through the matching Args
 * class, as a value equal to the one built from the same arguments. It also checks that reading a
 * bundle throws IllegalArgumentException when a required key is missing or a string key holds
 * null. Album and artist arguments are checked from every action listed that leads to those
 * screens, so a changed argument list on any of them fails here.
 */
package com.belsavia.lagump3gratis.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailAlbumFragmentArgs
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailAlbumFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailArtistFragmentArgs
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailArtistFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.library.detail.DetailGenresFragmentArgs
import com.belsavia.lagump3gratis.ui.fragment.library.detail.SearchFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.live.LiveFragmentDirections
import com.belsavia.lagump3gratis.ui.fragment.live.LiveSearchFragmentArgs
import com.belsavia.lagump3gratis.ui.fragment.live.LiveSongFragmentArgs
import com.belsavia.lagump3gratis.ui.fragment.live.NavTopDirections
import com.belsavia.lagump3gratis.ui.fragment.other.FavoriteFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavArgsTest {

    @Test
    fun argsReadWhatTheirDirectionsWrite() {
        // A bare Fragment carries the bundle, so navArgs(), which reads the fragment's arguments,
        // is tested as screens use it and not just fromBundle alone.
        val liveSong = Fragment().apply {
            arguments = LiveFragmentDirections.actionNavHomeToLiveSong("Pop", "7").arguments
        }
        // navArgs() is lazy: the bundle is read only when liveSongArgs is first used, in the
        // assert below.
        val liveSongArgs: LiveSongFragmentArgs by liveSong.navArgs()
        assertEquals(LiveSongFragmentArgs("Pop", "7"), liveSongArgs)

        assertEquals(LiveSearchFragmentArgs("rock", "Rock"),
            LiveSearchFragmentArgs.fromBundle(NavTopDirections.actionNavTopToLiveSearchFragment("rock", "Rock").arguments))
        assertEquals(DetailGenresFragmentArgs(2, "Jazz"),
            DetailGenresFragmentArgs.fromBundle(LibraryFragmentDirections.detailGenresAction(2, "Jazz").arguments))
        for (directions in listOf(LibraryFragmentDirections.detailAlbumAction(3, 5),
                SearchFragmentDirections.actionToDetailAlbumFragment(3, 5),
                DetailArtistFragmentDirections.actionToDetailAlbumFragment(3, 5),
                FavoriteFragmentDirections.detailAlbumAction(3, 5))) {
            assertEquals(DetailAlbumFragmentArgs(3, 5), DetailAlbumFragmentArgs.fromBundle(directions.arguments))
        }
        for (directions in listOf(LibraryFragmentDirections.detailArtistAction(9),
                SearchFragmentDirections.actionToDetailArtistFragment(9),
                DetailAlbumFragmentDirections.actionToDetailArtistFragment(9),
                FavoriteFragmentDirections.detailArtistAction(9))) {
            assertEquals(DetailArtistFragmentArgs(9), DetailArtistFragmentArgs.fromBundle(directions.arguments))
        }
    }

    @Test
    fun aMissingOrNullArgumentIsRejected() {
        // Only title is given, so the other argument is missing.
        val missing = Bundle().apply { putString("title", "Pop") }
        assertThrows(IllegalArgumentException::class.java) { LiveSongFragmentArgs.fromBundle(missing) }
        // A key that is present but holds null is rejected like a missing one, so nullness is
        // checked apart from presence.
        val nullTitle = Bundle().apply { putString("keySearch", "rock"); putString("title", null) }
        assertThrows(IllegalArgumentException::class.java) { LiveSearchFragmentArgs.fromBundle(nullTitle) }
        val nullName = Bundle().apply { putInt("genresId", 2); putString("genresName", null) }
        assertThrows(IllegalArgumentException::class.java) { DetailGenresFragmentArgs.fromBundle(nullName) }
        // albumId alone leaves out the second album argument.
        val noArtist = Bundle().apply { putInt("albumId", 3) }
        assertThrows(IllegalArgumentException::class.java) { DetailAlbumFragmentArgs.fromBundle(noArtist) }
        // An empty bundle lacks the artist screen's only argument.
        assertThrows(IllegalArgumentException::class.java) { DetailArtistFragmentArgs.fromBundle(Bundle()) }
    }
}
