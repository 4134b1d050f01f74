/*
 * Carries the title and category id arguments of the live-song screen and rebuilds them from a
 * navigation Bundle. fromBundle reads "title" before "cateId" and throws IllegalArgumentException
 * when either key is missing or holds null, so each constructed instance has two non-null strings.
 * Value equality, hashing and the string form are all built from the same two fields.
 */
package com.belsavia.lagump3gratis.ui.fragment.live

import android.os.Bundle
import androidx.navigation.NavArgs

class LiveSongFragmentArgs(
    val title : String,
    val cateId : String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveSongFragmentArgs {
            // Puts the app's class loader on the bundle first, so later reads unparcel with it.
            bundle.setClassLoader(LiveSongFragmentArgs::class.java.classLoader)
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __cateId : String?
            if (bundle.containsKey("cateId")) {
                __cateId = bundle.getString("cateId")
                if (__cateId == null) {
                    throw IllegalArgumentException("Argument \"cateId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"cateId\" is missing and does not have an android:defaultValue")
            }
            return LiveSongFragmentArgs(__title, __cateId)
        }
    }

    override fun hashCode(): Int {
        // Computes 31 * title hash + cateId hash, so argument sets that are equal under equals
        // always share a hash.
        var result = title.hashCode()
        result = 31 * result + cateId.hashCode()
        return result
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means an object of another type, including a subclass, is never
        // equal.
        if (other?.javaClass != javaClass) return false

        other as LiveSongFragmentArgs

        if (title != other.title) return false
        if (cateId != other.cateId) return false

        return true
    }
    override fun toString(): String {
        return "LiveSongFragmentArgs(title=$title, cateId=$cateId)"
    }
}
