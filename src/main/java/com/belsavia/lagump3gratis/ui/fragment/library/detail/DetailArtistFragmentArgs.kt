/*
 * Rebuilds the artist detail screen's single argument from a navigation Bundle; fromBundle throws
 * IllegalArgumentException when "artistId" is absent, while a present value of another type reads
 * as 0 through Bundle.getInt.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailArtistFragmentArgs(
    val artistId: Int
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailArtistFragmentArgs {
            bundle.classLoader = DetailArtistFragmentArgs::class.java.classLoader
            val artistId = if (bundle.containsKey("artistId")) {
                bundle.getInt("artistId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"artistId\" is missing and does not have an android:defaultValue"
                )
            }
            return DetailArtistFragmentArgs(artistId)
        }
    }

}
