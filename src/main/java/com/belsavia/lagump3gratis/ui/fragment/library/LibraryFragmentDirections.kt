/*
 * Builds the navigation directions that leave the library screen: search, genre detail, artist
 * detail and album detail. The companion factories are the only way to get them, since the outer
 * constructor and the action classes are private. Search carries no arguments, while each detail
 * action packs its fields into a Bundle under fixed keys that the destination reads. The detail
 * actions compare and hash by value, so two actions with the same arguments are equal.
 */
package com.belsavia.lagump3gratis.ui.fragment.library

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.belsavia.lagu.mp3.gratis.R

/**
 * Never instantiated; it only groups the actions and their factories.
 */
class LibraryFragmentDirections private constructor() {
  private class DetailGenresAction(
    private val genresId: Int,
    private val genresName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_library_to_detailGenresFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // These keys must match the argument names the destination reads.
      result.putInt("genresId", this.genresId)
      result.putString("genresName", this.genresName)
      return result
    }

    override fun hashCode(): Int {
      // E.g. genresId 3 gives 93 plus the name's hash, combining both fields the way equals
      // compares them.
      return genresId * 31 + genresName.hashCode()
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Requires the exact same class, not just a NavDirections with matching values.
      if (other == null || this::class != other::class) return false

      other as DetailGenresAction

      if (genresId != other.genresId) return false
      if (genresName != other.genresName) return false

      return true
    }

    override fun toString(): String =
        "ActionNavLibraryToDetailGenresFragment(genresId=$genresId, genresName=$genresName)"
  }

  private class DetailArtistAction(
    private val artistId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_library_to_detailArtistFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("artistId", this.artistId)
      return result
    }

    override fun hashCode(): Int {
      // Only one field, so its value serves as the hash; equal ids give equal hashes.
      return artistId
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as DetailArtistAction

      if (artistId != other.artistId) return false

      return true
    }

    override fun toString(): String = "ActionNavLibraryToDetailArtistFragment(artistId=$artistId)"
  }

  private class DetailAlbumAction(
    private val albumId: Int,
    private val artistId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_nav_library_to_detailAlbumFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("albumId", this.albumId)
      result.putInt("artistId", this.artistId)
      return result
    }

    override fun hashCode(): Int {
      // E.g. albumId 2 and artistId 5 give 2*31+5 = 67.
      return albumId * 31 + artistId
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other == null || this::class != other::class) return false

      other as DetailAlbumAction

      if (albumId != other.albumId) return false
      if (artistId != other.artistId) return false

      return true
    }

    override fun toString(): String =
        "ActionNavLibraryToDetailAlbumFragment(albumId=$albumId, artistId=$artistId)"
  }

  companion object {
    /**
     * An action with no arguments, so its Bundle is empty.
     */
    fun searchAction(): NavDirections = ActionOnlyNavDirections(R.id.action_nav_library_to_searchFragment)

    fun detailGenresAction(genresId: Int, genresName: String): NavDirections =
        DetailGenresAction(genresId, genresName)

    fun detailArtistAction(artistId: Int): NavDirections = DetailArtistAction(artistId)

    fun detailAlbumAction(albumId: Int, artistId: Int): NavDirections =
        DetailAlbumAction(albumId, artistId)
  }
}
