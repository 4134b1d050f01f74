package app.utils

import android.content.Context
import org.json.JSONObject

/**
 * Reads values from the saved config and builds the `datas` field of the live endpoint's requests:
 * a JSON object whose "action" names the request.
 */
object PrefsHelper {

    fun getDeviceId(context: Context): String = AppPreferences.getInstance(context).getDeviceId()

    /**
     * A string value of the config SongLoader saved. Throws JSONException when no config is saved
     * or the key is missing.
     */
    fun getValue(context: Context, key: String): String =
        JSONObject(AppPreferences.getInstance(context).getData()).getString(key)

    /**
     * The request for a page (from 1) of songs in the saved sort order: the songs of category
     * cateId when isPlaylist, else the songs matching the text cateId.
     */
    fun createLiveParam(context: Context, cateId: String, page: Int, isPlaylist: Boolean): String {
        val prefs = AppPreferences.getInstance(context)
        return JSONObject()
            .put("action", "list_items")
            .put("device_id", prefs.getDeviceId())
            .put("cate_id", cateId)
            .put("page", page)
            .put("sort", prefs.getSortOrder())
            .put("is_playlist", isPlaylist)
            .toString()
    }

    /** The request that adds one to the counter count (e.g. "playback_count") of song key. */
    fun createCountParam(context: Context, action: String, count: String, key: String): String =
        JSONObject()
            .put("action", action)
            .put("device_id", getDeviceId(context))
            .put("count", count)
            .put("item_id", key)
            .toString()
}
