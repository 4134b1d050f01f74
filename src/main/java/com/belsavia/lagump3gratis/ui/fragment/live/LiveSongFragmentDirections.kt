/*
 * Gives one navigation action, with no arguments, from the live-song screen to the song search
 * screen, built from its action id.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class LiveSongFragmentDirections private constructor() {
    companion object {
        fun actionLiveSongFragmentToSearchSongFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_liveSongFragment_to_searchSongFragment)
    }
}
