// Stand-in for the maker's SDK store of its server settings (sdk.lib.common.DataCenterSharef): the app info
// the exit dialog reads, kept in SharedPreferences. The real SDK fills it from its server; here only
// what is set through appInfo is there.
package sdk.lib.common

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/** The SDK's settings about this app; the link of the app to rate or try next is [nextone]. */
class AppInfo(val nextone: String?)

class DataCenterSharef private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** The saved app info, or null when none was saved. */
    var appInfo: AppInfo?
        get() = prefs.getString(KEY_APP_INFO, null)?.let { Gson().fromJson(it, AppInfo::class.java) }
        set(value) {
            prefs.edit().putString(KEY_APP_INFO, value?.let { Gson().toJson(it) }).apply()
        }

    companion object {
        private const val FILE_NAME = "sdk_data_center"
        private const val KEY_APP_INFO = "app_info"

        /** Every instance reads and writes the same file of the application's context. */
        @JvmStatic
        fun getInstance(context: Context): DataCenterSharef = DataCenterSharef(context.applicationContext)
    }
}
