/*
 * Builds the navigation action from the album detail screen to the artist detail screen, packing
 * only artistId into the argument Bundle that DetailArtistFragmentArgs.fromBundle later reads.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class DetailAlbumFragmentDirections private constructor() {

    companion object {

        fun actionToDetailArtistFragment(artistId: Int): NavDirections = ActionDetailAlbumFragmentToDetailArtistFragment(artistId)

        private data class ActionDetailAlbumFragmentToDetailArtistFragment(val artistId: Int) : NavDirections {
            override fun getActionId(): Int {
                return R.id.action_detailAlbumFragment_to_detailArtistFragment
            }

            override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The key must stay "artistId" to match what DetailArtistFragmentArgs looks up.
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }
    }
}
