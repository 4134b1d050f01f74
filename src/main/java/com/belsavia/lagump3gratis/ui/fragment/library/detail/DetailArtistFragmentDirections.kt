/*
 * Builds the action from the artist detail screen to the album detail screen, carrying both
 * albumId and artistId so that DetailAlbumFragmentArgs.fromBundle finds both of its required keys.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class DetailArtistFragmentDirections private constructor() {

    companion object {
        fun actionToDetailAlbumFragment(albumId: Int, artistId: Int): NavDirections = ActionDetailArtistFragmentToDetailAlbumFragment(albumId, artistId)

        private data class ActionDetailArtistFragmentToDetailAlbumFragment(val albumId: Int, val artistId: Int) : NavDirections {

            override fun getActionId(): Int {
                return R.id.action_detailArtistFragment_to_detailAlbumFragment
            }

            override fun getArguments(): Bundle {
                val bundle = Bundle()
                // Both keys are required on the receiving side; dropping either one makes
                // fromBundle throw IllegalArgumentException.
                bundle.putInt("albumId", this.albumId)
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }
    }
}
