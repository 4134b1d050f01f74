/*
 * Builds the navigation actions that leave the home screen. actionNavHomeToLiveSong wraps a title
 * and a category id in a private NavDirections, which hands them on as the "title" and "cateId"
 * bundle strings. actionNavHomeToSearchSong needs only its action id. Two live-song actions
 * holding equal strings are equal and hash alike.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

class LiveFragmentDirections private constructor() {
    private class ActionNavHomeToLiveSong(
        private val title: String,
        private val cateId: String
    ) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_nav_home_to_liveSongFragment
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("title", title)
            result.putString("cateId", cateId)
            return result
        }

        override fun hashCode(): Int {
            // Kept in step with equals: both use only title and cateId.
            return title.hashCode() * 31 + cateId.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionNavHomeToLiveSong) return false
            if (title != other.title) return false
            if (cateId != other.cateId) return false
            return true
        }

        override fun toString(): String {
            return "ActionNavHomeToLiveSongFragment(title=" + title + ", cateId=" + cateId + ")"
        }
    }

    companion object Actions {
        fun actionNavHomeToLiveSong(title: String, cateId: String): NavDirections =
            ActionNavHomeToLiveSong(title, cateId)

        /**
         * There are no arguments, so ActionOnlyNavDirections, which carries only the action id, is
         * enough.
         */
        fun actionNavHomeToSearchSong(): NavDirections =
            ActionOnlyNavDirections(R.id.action_nav_home_to_searchSongFragment)
    }
}
