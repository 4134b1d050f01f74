/*
 * Backs the library's pager with four fixed pages and their titles. pages and titles are parallel
 * lists indexed by tab position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on
 * screen, while the others stay at most started.
 */
package app.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.ui.fragment.library.category.AlbumListPage
import com.belsavia.lagump3gratis.ui.fragment.library.category.ArtistListPage
import com.belsavia.lagump3gratis.ui.fragment.library.category.GenreListPage
import com.belsavia.lagump3gratis.ui.fragment.library.songs.SongListPage

/**
 * The library's tabs: songs, albums, artists and genres. Each page is made once, so getItem gives
 * the page that is shown.
 */
class LibraryPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The order must match titles: index 0 is the songs page and index 3 the genres page.
     */
    private val pages: List<Fragment> = listOf(SongListPage(), AlbumListPage(), ArtistListPage(), GenreListPage())
    private val titles = intArrayOf(R.string.songs, R.string.albums, R.string.artists, R.string.genres)

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment = pages[position]

    /**
     * Looks up the string each time it is called, using this adapter's context.
     */
    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])
}
