/*
 * Builds the two actions leaving the search screen: to artist detail with only artistId, and to
 * album detail with albumId and artistId, matching the keys DetailArtistFragmentArgs and
 * DetailAlbumFragmentArgs require.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class SearchFragmentDirections private constructor() {

    companion object {

        fun actionToDetailArtistFragment(artistId: Int): NavDirections = ActionSearchFragmentToDetailArtistFragment(artistId)
        fun actionToDetailAlbumFragment(albumId: Int, artistId: Int): NavDirections = ActionSearchFragmentToDetailAlbumFragment(albumId, artistId)

        /**
         * As a data class, two actions with the same ids compare equal; getArguments builds a new
         * Bundle on every call.
         */
        private data class ActionSearchFragmentToDetailAlbumFragment(val albumId: Int, val artistId: Int) : NavDirections {
            override fun getActionId(): Int {
                return R.id.action_searchFragment_to_detailAlbumFragment
            }

            override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putInt("albumId", this.albumId)
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }

        private data class ActionSearchFragmentToDetailArtistFragment(val artistId: Int) : NavDirections {
            override fun getActionId(): Int {
                return R.id.action_searchFragment_to_detailArtistFragment
            }

            /**
             * Omitting artistId here would make DetailArtistFragmentArgs.fromBundle throw
             * IllegalArgumentException on arrival.
             */
            override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }
    }
}
