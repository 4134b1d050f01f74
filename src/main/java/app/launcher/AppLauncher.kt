package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Opens other apps and links.
 */
object AppLauncher {

    fun isInstalled(packageName: String, context: Context?): Boolean {
        if (context == null) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** Starts the app's launcher activity; nothing happens when it has none. */
    fun launch(context: Context?, packageName: String) {
        val intent = context?.packageManager?.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openLink(context: Context?, link: String?) {
        if (context == null || link.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the app's store page in the store app, or in the browser when no store app is there. */
    fun openStore(context: Context?, packageName: String) {
        if (context == null) return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            openLink(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }
}
