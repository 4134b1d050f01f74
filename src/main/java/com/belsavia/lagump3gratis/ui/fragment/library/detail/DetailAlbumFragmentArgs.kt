/*
 * Reads the album detail screen's two required integer arguments, albumId and artistId, back out
 * of a navigation Bundle; fromBundle throws IllegalArgumentException as soon as either key is
 * absent, checking albumId first.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailAlbumFragmentArgs(
    val albumId: Int,
    val artistId: Int
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailAlbumFragmentArgs {
            bundle.classLoader = DetailAlbumFragmentArgs::class.java.classLoader
            // A present key is taken as an int without a type check: Bundle.getInt returns 0 when
            // the stored value has another type, so only absence is rejected.
            val albumId = if (bundle.containsKey("albumId")) {
                bundle.getInt("albumId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"albumId\" is missing and does not have an android:defaultValue"
                )
            }
            val artistId = if (bundle.containsKey("artistId")) {
                bundle.getInt("artistId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"artistId\" is missing and does not have an android:defaultValue"
                )
            }
            return DetailAlbumFragmentArgs(albumId, artistId)
        }
    }

}
