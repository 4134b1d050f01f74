package app.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/**
 * The app's saved settings and state, all in one SharedPreferences file: the config SongLoader
 * fetched, the device id, the sort position (the queue's current row, also the library's last tab),
 * the live sort order and the player defaults SplashActivity writes on the first launch.
 */
class AppPreferences private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** False until SplashActivity has written the first launch's defaults. */
    val isInitialized: Boolean
        get() = prefs.getBoolean(KEY_INITIALIZED, false)

    fun setInitialized(initialized: Boolean) {
        prefs.edit().putBoolean(KEY_INITIALIZED, initialized).apply()
    }

    /** A PlaybackStateCompat repeat mode. */
    fun setRepeatMode(mode: Int) {
        prefs.edit().putInt(KEY_REPEAT_MODE, mode).apply()
    }

    fun setShuffleEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SHUFFLE, enabled).apply()
    }

    /** The playback position, in milliseconds, to resume the current song from. */
    fun setSavedPosition(position: Int) {
        prefs.edit().putInt(KEY_SAVED_POSITION, position).apply()
    }

    fun getSavedPosition(): Int = prefs.getInt(KEY_SAVED_POSITION, 0)

    /** Keeps the config JSON text as fetched; a later save replaces it. */
    fun saveConfig(data: String?) {
        prefs.edit().putString(KEY_CONFIG, data).apply()
    }

    /** The config saved last, or "" when none was saved. */
    fun getData(): String = prefs.getString(KEY_CONFIG, null) ?: ""

    /** The sort position read as the queue's current index: new songs are inserted after it. */
    fun getSortIndex(): Int = getSortPosition()

    /**
     * The current song's row in the play queue, which can't be moved or swiped; the library also
     * keeps its last tab here.
     */
    fun getSortPosition(): Int = prefs.getInt(KEY_SORT_POSITION, 0)

    fun setSortPosition(position: Int) {
        prefs.edit().putInt(KEY_SORT_POSITION, position).apply()
    }

    /** The order of live songs: 0 newest first (the default), 1 most played first. */
    fun getSortOrder(): Int = prefs.getInt(KEY_SORT_ORDER, 0)

    fun setSortOrder(order: Int) {
        prefs.edit().putInt(KEY_SORT_ORDER, order).apply()
    }

    /** A random id made on the first read and kept from then on. */
    fun getDeviceId(): String {
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_DEVICE_ID, id).apply()
        return id
    }

    companion object {
        private const val FILE_NAME = "app_preferences"
        private const val KEY_INITIALIZED = "initialized"
        private const val KEY_REPEAT_MODE = "repeat_mode"
        private const val KEY_SHUFFLE = "shuffle_enabled"
        private const val KEY_SAVED_POSITION = "saved_position"
        private const val KEY_CONFIG = "config"
        private const val KEY_SORT_POSITION = "sort_position"
        private const val KEY_SORT_ORDER = "sort_order"
        private const val KEY_DEVICE_ID = "device_id"

        /**
         * Every instance reads and writes the same file of the application's context, so values
         * are shared whichever instance wrote them.
         */
        fun getInstance(context: Context): AppPreferences = AppPreferences(context.applicationContext)
    }
}
