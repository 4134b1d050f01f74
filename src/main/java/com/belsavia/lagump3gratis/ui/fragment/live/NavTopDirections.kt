/*
 * Builds the navigation actions that leave the top-level screen. One action carries no arguments,
 * and the other packs a search key and a title into a Bundle for the live-search screen.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class NavTopDirections private constructor() {
    /**
     * As a data class, two actions built from the same keySearch and title are equal.
     */
    private data class ActionNavTopToLiveSearchFragment(
        val keySearch : String,
        val title : String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_nav_top_to_liveSearchFragment

        /**
         * Builds a fresh Bundle on each call under the keys that LiveSearchFragmentArgs.fromBundle
         * requires, so renaming a key on only one side makes that read throw.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("keySearch", this.keySearch)
            result.putString("title", this.title)
            return result
        }
    }

    companion object {
        fun actionNavTopToSearchMoreSongFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_nav_top_to_searchMoreSongFragment)

        fun actionNavTopToLiveSearchFragment(keySearch: String, title: String):
                NavDirections = ActionNavTopToLiveSearchFragment(keySearch, title)
    }
}
