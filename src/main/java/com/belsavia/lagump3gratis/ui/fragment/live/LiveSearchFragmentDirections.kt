/*
 * Gives the live-search screen a single navigation action with no arguments, which leads to the
 * search-more-song screen by its action id.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class LiveSearchFragmentDirections private constructor() {
    companion object {
        fun actionLiveSearchFragmentToSearchMoreSongFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_liveSearchFragment_to_searchMoreSongFragment)
    }
}
