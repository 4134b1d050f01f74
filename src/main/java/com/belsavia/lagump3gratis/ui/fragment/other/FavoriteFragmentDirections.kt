/*
 * Builds the NavDirections that lead from the favourites screen to artist and album detail. Each
 * factory wraps its ids in a private data class that returns the action id and puts the ids into a
 * Bundle. Because these are data classes, directions with equal ids are equal.
 */
package com.belsavia.lagump3gratis.ui.fragment.other

import android.os.Bundle
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

/**
 * Builds NavDirections leaving favourites, to artist detail and to album detail.
 */
class FavoriteFragmentDirections private constructor() {

    companion object {

        fun detailArtistAction(artistId: Int): NavDirections = ActionNavFavoriteToDetailArtistFragment(artistId)

        fun detailAlbumAction(albumId: Int, artistId: Int): NavDirections = ActionNavFavoriteToDetailAlbumFragment(albumId, artistId)

        private data class ActionNavFavoriteToDetailArtistFragment(val artistId: Int) : NavDirections {
            override fun getActionId(): Int = R.id.action_nav_favorite_to_detailArtistFragment

            override fun getArguments(): Bundle {
                val bundle = Bundle()
                // The key must match the argument name declared for the destination.
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }

        private data class ActionNavFavoriteToDetailAlbumFragment(val albumId: Int, val artistId: Int) : NavDirections {
            override fun getActionId(): Int = R.id.action_nav_favorite_to_detailAlbumFragment

            override fun getArguments(): Bundle {
                val bundle = Bundle()
                bundle.putInt("albumId", this.albumId)
                // Both ids go in under their own keys, which must match the destination's argument
                // names.
                bundle.putInt("artistId", this.artistId)
                return bundle
            }
        }
    }
}
