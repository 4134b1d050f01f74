/*
 * Restores the genre detail screen's arguments, an integer genresId and a non-null genresName,
 * from a navigation Bundle, throwing IllegalArgumentException for either missing key.
 */
package com.belsavia.lagump3gratis.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailGenresFragmentArgs(
    val genresId: Int,
    val genresName: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailGenresFragmentArgs {
            bundle.classLoader = DetailGenresFragmentArgs::class.java.classLoader
            val genresId = if (bundle.containsKey("genresId")) {
                bundle.getInt("genresId")
            } else {
                throw IllegalArgumentException(
                    "Required argument \"genresId\" is missing and does not have an android:defaultValue"
                )
            }
            val genresName = if (bundle.containsKey("genresName")) {
                // The key may exist yet map to null, so the string gets a separate check: a bundle
                // holding genresName = null is rejected with its own message instead of producing
                // a null name.
                bundle.getString("genresName") ?: throw IllegalArgumentException(
                    "Argument \"genresName\" is marked as non-null but was passed a null value."
                )
            } else {
                throw IllegalArgumentException(
                    "Required argument \"genresName\" is missing and does not have an android:defaultValue"
                )
            }
            return DetailGenresFragmentArgs(genresId, genresName)
        }
    }

}
