/*
 * Carries the two required string arguments of the live-search screen and rebuilds them from a
 * navigation Bundle. fromBundle reads the keys "keySearch" and then "title", and throws
 * IllegalArgumentException when either key is absent or holds null, so a built instance always has
 * both values. NavTopDirections writes these same two keys, so the key names must stay in step
 * across both files. equals, hashCode and toString cover both fields, so two instances compare by
 * value.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import androidx.navigation.NavArgs

class LiveSearchFragmentArgs(
    val keySearch : String,
    val title : String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveSearchFragmentArgs {
            // Sets the app's class loader on the bundle before any read, so unparcelling its
            // contents uses that loader.
            bundle.setClassLoader(LiveSearchFragmentArgs::class.java.classLoader)
            val __keySearch : String?
            if (bundle.containsKey("keySearch")) {
                __keySearch = bundle.getString("keySearch")
                if (__keySearch == null) {
                    throw IllegalArgumentException("Argument \"keySearch\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"keySearch\" is missing and does not have an android:defaultValue")
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            return LiveSearchFragmentArgs(__keySearch, __title)
        }
    }

    override fun hashCode(): Int {
        // Combines the two field hashes as 31 * keySearch hash + title hash, so instances that are
        // equal under equals hash alike.
        var result = keySearch.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance never equals an object of a
        // subclass or another type.
        if (other?.javaClass != javaClass) return false

        other as LiveSearchFragmentArgs

        if (keySearch != other.keySearch) return false
        if (title != other.title) return false

        return true
    }
    override fun toString(): String {
        return "LiveSearchFragmentArgs(keySearch=$keySearch, title=$title)"
    }
}
