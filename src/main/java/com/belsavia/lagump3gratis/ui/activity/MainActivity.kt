/*
 * Serves as the app's main screen: it sets up drawer navigation, connects to the media browser,
 * plays songs handed in by an intent, and passes player events on to whichever fragment the nav
 * host is showing. onCreate runs initViews, initMediaBrowser and createExitDialog in that order,
 * then registers a broadcast receiver that onDestroy unregisters. Incoming intents are handled
 * only after onMediaConnected fires, so playback controls exist by then. Each event callback
 * (playback update, song deleted, favorite changed) finds the nav host's first child fragment and
 * calls a refresh method chosen by that fragment's type.
 */
package com.belsavia.lagump3gratis.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import com.google.android.material.navigation.NavigationView
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.fragment.library.LibraryFragment
import com.belsavia.lagump3gratis.ui.fragment.library.detail.BaseDetailFragment
import com.belsavia.lagump3gratis.ui.fragment.live.BaseLiveSongFragment
import com.belsavia.lagump3gratis.ui.fragment.other.FavoriteFragment
import app.ui.list.DetailFragment
import app.utils.AppUtils
import app.utils.SongLoader
import analytics.Analytics
import app.launcher.AppLauncher
import es.dmoral.toasty.Toasty
import sdk.lib.common.DataCenterSharef
import sdk.lib.ui.dialog.ExitDialog

class MainActivity : PlayerBarActivity() {

    /**
     * Maps a view id to its looked-up view. It is created lazily on the first findViewByIdCached
     * call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Starts false and becomes true once the record-done broadcast arrives. Nothing here resets
     * it.
     */
    var recordDone: Boolean? = false

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private val recordDoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            recordDone = true
        }
    }

    /**
     * The two branches are independent, so one intent can both resume playback through a
     * voice-search action and carry a data URI to load.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }

        val uri = intent.data
        if (MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH == intent.action) {
            // The transport controls can be null, so play is called only when they exist.
            if (mediaBrowserHelper!!.transportControls() != null) {
                mediaBrowserHelper!!.transportControls()!!.play()
            }
        }

        // Any non-empty data URI, such as a file opened from another app, is loaded off the main
        // thread and then played.
        if ((uri != null) && (uri.toString().isNotEmpty())) {
            // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
            // AsyncTasks on the default serial executor.
            LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uri)
        }
    }

    /**
     * Intent handling waits until the media connection exists, because playback goes through
     * mediaBrowserHelper.
     */
    override fun onMediaConnected() {
        handleIntent(getIntent())
    }

    fun hasPermissions(): Boolean {
        // The spread operator passes the permissions array as varargs.
        return AppUtils.hasPermissions(this, *permissions)
    }

    fun requestStoragePermissions(requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * Acts only when the request code is 10102 and the current destination is a LibraryFragment;
     * the view pager is set up only once permission is granted.
     */
    fun updateLibraryPermission(granted: Boolean, requestCode: Int) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            // The nav host's child fragment manager holds the currently shown destination at index
            // 0.
            val childFragment = fragment.childFragmentManager.fragments[0]

            if (childFragment != null && requestCode == 10102) {
                if (childFragment is LibraryFragment) {
                    childFragment.setPermissionState(granted)
                    if (granted) {
                        childFragment.setupViewPager()
                    }
                }
            }
        }
    }

    lateinit var drawerLayout: DrawerLayout

    private var navController: NavController? = null

    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * The negative button uses this listener, so pressing it only dismisses the dialog.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
        }
    }

    private var exitDialog: ExitDialog? = null

    /**
     * Builds the dialog without showing it; showExitDialog depends on this having run first.
     */
    private fun createExitDialog() {
        val dataCenter = DataCenterSharef.getInstance(this)
        // appInfo is read once, when the dialog is built, and the neutral button's listener
        // captures that value.
        val appInfo = dataCenter.appInfo
        val builder = ExitDialog.Builder(this)
        builder.setTitle(getString(R.string.exit_app))
        builder.setMessage(getString(R.string.rate_me))
        builder.setNegativeButton(getString(R.string.cancel),NoOpClickListener)
        builder.setPositiveButton(getString(R.string.exit), object :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                finish()
            }
        })
        builder.setNeutralButton(getString(R.string.rate_now), object :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                val nextOne = appInfo?.nextone
                // If nextone is present and non-empty, the neutral button opens that link; if
                // appInfo or nextone is null or empty, it opens the store page for this package
                // instead.
                if (appInfo == null || nextOne == null || nextOne.isEmpty()) {
                    AppLauncher.openStore(context,packageName)
                } else {
                    AppLauncher.openLink(context, nextOne)
                }
            }
        })
        builder.setTheme(R.style.AlertDialogLight)
        // showExitDialog dereferences exitDialog with !!, so onCreate must call this method before
        // the dialog can be shown.
        exitDialog = builder.create()
    }


    override fun initViews() {
        super.initViews()
        val toolbar = findViewByIdCached(R.id.toolbar) as Toolbar?
        setSupportActionBar(toolbar)

        drawerLayout = findViewById(R.id.drawer_layout)
        navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.nav_home, R.id.nav_top,
                R.id.nav_library,R.id.nav_favorite,
                R.id.nav_game,R.id.nav_plocicy,
                R.id.nav_share
            )
        )
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        // Destinations in the top-level set show the drawer icon instead of an up arrow.
        NavigationUI.setupActionBarWithNavController(this, navController!!, appBarConfiguration)

        val navigationView = findViewByIdCached(R.id.nav_view) as NavigationView
        NavigationUI.setupWithNavController(navigationView, navController!!)
        // Share has no destination: its item shares the app's store page and closes the drawer.
        navigationView.menu.findItem(R.id.nav_share).setOnMenuItemClickListener {
            shareApplication()
            drawerLayout.closeDrawer(GravityCompat.START)
            true
        }

        // On every destination change, the listener logs the screen label and closes an open
        // drawer. The bottom bar is hidden only on nav_plocicy and shown everywhere else.
        navController!!.addOnDestinationChangedListener { _, destination, _ ->
            Analytics.logScreen(destination.label)

            showBottomBar()
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START)
            }
            if (destination.id == R.id.nav_plocicy) {
                hideBottomBar()
            } else {
                showBottomBar()
            }

        }

    }

    fun showExitDialog() {
        // Throws if createExitDialog has not run yet.
        exitDialog!!.show()
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Uses navigation's up handling first and falls back to the default behaviour when the nav
        // graph cannot go up.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews sets drawerLayout, navController and appBarConfiguration, which later
        // callbacks and onSupportNavigateUp rely on.
        initViews()
        initMediaBrowser()
        createExitDialog()
        registerReceiver(recordDoneReceiver, IntentFilter("com.belsavia.lagump3gratis.ui.activity.activity.ACTION_RECORD_DONE"))
    }


    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(recordDoneReceiver)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The same request code 10102 is checked in updateLibraryPermission, so both places must
        // use the same value.
        if (requestCode == 10102) {
            // There are three outcomes: no rationale needed and all permissions granted gives
            // true; no rationale needed but not granted gives false plus a toast; rationale still
            // needed gives a toast plus false.
            if (AppUtils.noRationaleNeeded(this, *this.permissions)) {
                if (AppUtils.hasPermissions(this, *this.permissions)) {
                    updateLibraryPermission(true, requestCode)
                } else {
                    updateLibraryPermission(false, requestCode)
                    Toasty.normal(context,R.string.grant_message, Toast.LENGTH_SHORT).show()
                }
            } else {
                Toasty.normal(context,R.string.grant_message, Toast.LENGTH_SHORT).show()
                updateLibraryPermission(false, requestCode)
            }
        }
    }


    /**
     * It is an inner class so it can use the activity's context and playSongList.
     */
    private inner class LoadSongsTask : AsyncTask<Uri, Void, List<Song>?>() {

        override fun doInBackground(vararg params: Uri): List<Song>? {
            // Only the first URI passed to executeOnExecutor is used.
            return SongLoader.getSongsFromUri(context, params[0])
        }

        override fun onPostExecute(songs: List<Song>?) {
            super.onPostExecute(songs)
            if (!songs.isNullOrEmpty()) {
                // Playback starts at index 0 of the loaded list. A null or empty result plays
                // nothing.
                playSongList(0, songs)
            }
            // Swapping in an empty intent means a later onMediaConnected finds no URI and does not
            // load and play the same songs again.
            setIntent(Intent())
        }
    }



    /**
     * Tries the types in order LibraryFragment, DetailFragment, then BaseLiveSongFragment; only
     * the first match is refreshed, and any other fragment is left alone.
     */
    override fun onPlaybackUpdate() {
        super.onPlaybackUpdate()

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val childFragment = fragment.childFragmentManager.fragments[0]

            if (childFragment != null) {
                if (childFragment is LibraryFragment) {
                    childFragment.refreshFirstPage()
                }
                else
                if (childFragment is DetailFragment) {
                    childFragment.refreshAdapter()
                }
                else
                if (childFragment is BaseLiveSongFragment) {
                    childFragment.refreshAdapter()
                }
            }
        }
    }

    /**
     * After a deletion, a library destination hides the panel and refreshes every page, while a
     * BaseDetailFragment shows the panel and reloads its data.
     */
    override fun onSongDeleted() {
        super.onSongDeleted()

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val childFragment = fragment.childFragmentManager.fragments[0]

            if (childFragment != null) {
                    if (childFragment is LibraryFragment) {
                    setPanelVisible(false)
                    childFragment.refreshAllPages()
                }
                else
                    if (childFragment is BaseDetailFragment) {
                    setPanelVisible(true)
                    childFragment.refreshData()
                }
            }
        }
    }

    /**
     * Only a FavoriteFragment reloads its songs; other destinations ignore the change.
     */
    override fun onFavoriteChanged() {
        super.onFavoriteChanged()

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val childFragment = fragment.childFragmentManager.fragments[0]

            if (childFragment != null) {
                if (childFragment is FavoriteFragment) {
                    childFragment.loadSongs()
                }
            }
        }
    }

    // Looks up views by id once and keeps them, including misses, in a per-activity cache.
    override fun findViewByIdCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A cached null counts the same as a missing key, so an id that found no view is looked up
        // again on the next call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
