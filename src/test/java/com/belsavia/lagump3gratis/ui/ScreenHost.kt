package com.belsavia.lagump3gratis.ui

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.awaitMain
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.playback.MusicServiceHost
import com.belsavia.lagump3gratis.ui.activity.MainActivity
import com.belsavia.lagump3gratis.ui.activity.SplashActivity
import com.google.android.material.navigation.NavigationView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a device would: the splash (config), then the main screen joined to the player. */
object ScreenHost {

    /** The view-model factory keeps the first test's application for the whole process: this test's from now on. */
    fun freshViewModels() =
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

    fun launch(): MainActivity {
        freshViewModels()
        // A device creates the manifest's providers at start; Robolectric only on first use (Picasso's).
        RuntimeEnvironment.getApplication().contentResolver
                .acquireContentProviderClient("com.belsavia.lagu.mp3.gratis.com.squareup.picasso")!!.close()
        MusicServiceHost.start(emptyList())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        awaitMain { splash.isFinishing }
        return MusicServiceHost.connect(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /** The screen shown in the main screen's navigation host. */
    fun screen(main: MainActivity): Fragment =
            main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Opens the drawer's [item] and waits until its screen is shown. */
    fun open(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        val destination = main.findNavController(R.id.nav_host_fragment).currentDestination as FragmentNavigator.Destination
        awaitMain { screen(main).javaClass.name == destination.className && screen(main).isResumed }
    }

    /** Lets the screens' delayed navigation (100 ms after the ad gate) run. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    /** The title of each row of [list] (null for a row without one, such as a header). */
    fun titles(list: RecyclerView): List<String?> {
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.bindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.title)?.text?.toString()
        }
    }

    /** Taps row [position] of [list]. */
    fun tap(list: RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.scrollToPosition(position)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }
}
