/*
 * Stateless helpers for a music player. They format counts, durations and file sizes, check
 * runtime permissions, open the system equalizer and launch or link to other apps. They also
 * register audio files in MediaStore and make them the default ringtone, alarm or notification
 * sound. That ringtone path runs in order: saveAudioAsRingtone inserts a row keyed by the file's
 * absolute path, then setRingtone looks that row up by the same path, so the insert must come
 * first. The object holds no fields, so its methods share no state.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.media.RingtoneManager
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.launcher.AppLauncher

import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.ui.activity.BaseSongActivity

import de.cketti.mailto.EmailIntentBuilder

import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.Random

import kotlin.math.ln
import kotlin.math.pow

import smarttools.bananaone.data.model.DudeModel

/**
 * Each method takes what it needs as parameters, so calls can come in any order except the
 * MediaStore insert before setRingtone.
 */
object AppUtils {
    /**
     * Uses the base-1000 logarithm to choose a suffix, then truncates rather than rounds. For
     * 1,500, ln ratio ≈1.06 gives exp 1, 1.5 becomes 1, giving "1K". For 2,500,000, exp 2 gives
     * "2M". Values under 1000, including negatives, come back as plain digits.
     */
    @JvmStatic
    fun formatCount(value: Long): String {
        if (value < 1000) return "$value"
        val exp = (ln(value.toDouble()) / ln(1000.0)).toInt()
        val formatted = value / 1000.0.pow(exp.toDouble())
        return String.format("%d%s", formatted.toInt(), "KMB"[exp - 1])
    }

    // Shows position as mm:ss, or hh:mm:ss when either value reaches an hour
    @JvmStatic
    fun formatDuration(end: Long, position: Long): String {
        // Both inputs are in seconds. end only decides the format: with end 4000 and position 75,
        // endHour is 1, so the result is "00:01:15" instead of "01:15".
        val endHour = end / 3600
        val posHour = position / 3600
        val posMinute = position % 3600 / 60
        val posSecond = position % 60

        return if (posHour <= 0 && endHour <= 0) {
            String.format("%02d:%02d", posMinute, posSecond)
        } else {
            String.format("%02d:%02d:%02d", posHour, posMinute, posSecond)
        }
    }

    // Returns the part of value that matches pattern case-insensitively, in value's original casing
    @JvmStatic
    fun findIgnoreCase(value: String?, pattern: String?): String? {
        // Only the first match counts. For value "Hello World" and pattern "WORLD" the match
        // starts at 6, giving "World". A null or empty value or pattern leaves start at -1 and
        // returns null.
        var start = -1
        if (pattern != null && pattern != "") {
            val lowerPattern = pattern.toLowerCase()
            if (value != null && value != "") {
                val lowerValue = value.toLowerCase()
                if (lowerValue.contains(lowerPattern)) {
                    start = lowerValue.indexOf(lowerPattern, 0)
                }
            }
        }
        return if (start != -1) value!!.substring(start, start + pattern!!.length) else null
    }

    /**
     * Like formatCount but in powers of 1024 with a "b" suffix, truncated. 5,000,000 gives exp 2
     * and 4.77, which becomes "4Mb". Sizes under 1024 have no unit at all.
     */
    @JvmStatic
    fun formatFileSize(number: Long): String {
        if (number < 1024) return "" + number
        val exp = (Math.log(number.toDouble()) / Math.log(1024.0)).toInt()
        val formatted = (number / 1024.0.pow(exp.toDouble())).toInt()
        return String.format("%d%sb", formatted, "KMG"[exp - 1])
    }

    /**
     * Opens the app named by package_name when that name is non-empty and AppLauncher reports it
     * installed. Otherwise it falls back to dudeModel.link.
     */
    @JvmStatic
    fun launchApp(context: Context?, dudeModel: DudeModel) {
        if (dudeModel.package_name != null && dudeModel.package_name.length != 0 && AppLauncher.isInstalled(
                dudeModel.package_name,
                context
            )
        ) {
            AppLauncher.launch(
                context,
                dudeModel.package_name
            )
        } else {
            AppLauncher.openLink(context, dudeModel.link)
        }
    }

    /**
     * Below Android M, or with a null context, the check is skipped and the result is true.
     * Otherwise the first permission not granted returns false. An empty list also returns true.
     */
    @JvmStatic
    fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                val res = ContextCompat.checkSelfPermission(context, permission!!)
                if (res != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * On M and later the context is cast to Activity, so passing any other Context throws
     * ClassCastException. The method returns false as soon as one permission needs a rationale
     * shown, and true otherwise.
     */
    @JvmStatic
    fun noRationaleNeeded(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions)
                if (ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission!!))
                    return false
        }
        return true
    }

    /**
     * Needs a valid audio session id from the player so the system panel can attach its effects to
     * that playback.
     */
    @JvmStatic
    fun openEqualizer(activity: BaseSongActivity, audioSessionId: Int) {
        try {
            // A session id of ERROR_BAD_VALUE is rejected with a message before any intent is built.
            if (audioSessionId == AudioEffect.ERROR_BAD_VALUE) {
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.no_audio_ID),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            val effects = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
            effects.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
            // Uses request code 0. When no app handles the panel intent, the catch below shows the
            // no_equalizer message instead of crashing.
            activity.startActivityForResult(effects, 0)
        } catch (notFound: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                activity.resources.getString(R.string.no_equalizer),
                Toast.LENGTH_SHORT
            ).show()

        }
    }


    /**
     * Registers file as music with the app name as artist and album and the current year. length
     * is stored as the duration.
     */
    @JvmStatic
    fun addAudioToMediaStore(context: Context, file: File, title: String?, length: Long): Uri {
        val c = Calendar.getInstance()
        val values = ContentValues()

        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true)
        values.put(MediaStore.Audio.AudioColumns.DURATION, length)
        values.put(MediaStore.Audio.AudioColumns.ARTIST, context.getString(R.string.app_name))
        values.put(MediaStore.Audio.AudioColumns.ALBUM, context.getString(R.string.app_name))
        values.put(MediaStore.Audio.AudioColumns.YEAR, c[Calendar.YEAR])

        val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)

        // Removes any existing row for the same absolute path first, so repeated calls replace the
        // entry rather than add duplicates.
        context.contentResolver.delete(
            uri, MediaStore.MediaColumns.DATA + "=\"" + file.absolutePath + "\"", null
        )
        // The !! turns a null insert result into a NullPointerException, so callers always get a
        // usable Uri or an exception.
        return context.contentResolver.insert(uri, values)!!
    }

    /**
     * Writes a MediaStore row for file and, when setAsDefault is set, makes it the default sound
     * of toneType. The result is true even if the insert returns null or setRingtone fails.
     */
    @JvmStatic
    fun saveAudioAsRingtone(
        title: String?,
        originalArtist: String?,
        originalAlbum: String?,
        context: Context,
        file: File,
        toneType: Int, setAsDefault: Boolean
    ): Boolean {
        val c = Calendar.getInstance()
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
        // Title and display name both come from title, not from the file name.
        values.put(MediaStore.MediaColumns.TITLE, title)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true)
        values.put(MediaStore.MediaColumns.SIZE, file.length())
        values.put(MediaStore.Audio.AudioColumns.YEAR, c[Calendar.YEAR])

        // A null original artist or album falls back to the app name.
        values.put(
            MediaStore.Audio.AudioColumns.ARTIST,
            originalArtist ?: context.getString(R.string.app_name)
        )
        values.put(
            MediaStore.Audio.AudioColumns.ALBUM,
            originalAlbum ?: context.getString(R.string.app_name)
        )

        val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        context.contentResolver.delete(
            uri,
            MediaStore.MediaColumns.DATA + "=\"" + file.absolutePath + "\"",
            null
        )
        val newUri = context.contentResolver.insert(uri, values)
        if (newUri != null) {
            // A failure while notifying observers is ignored, so it cannot block the ringtone step
            // below.
            try {
                context.contentResolver.notifyChange(newUri, null)
            } catch (t: Exception) {
            }

        }

        // The Boolean from setRingtone is discarded here.
        if (setAsDefault)
            setRingtone(context, file, toneType)
        return true
    }

    @JvmStatic
    fun hideKeyboard(context: Context, view: SearchView) {
        val inputManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Returns false when the query yields no cursor or no row for the file's path. That happens if
     * the file was never inserted.
     */
    @JvmStatic
    fun setRingtone(context: Context, file: File, toneType: Int): Boolean {
        val collection = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
        // The file's own row in the collection, as saveAudioAsRingtone inserted it.
        val newUri = context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID),
            MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath), null)?.use {
            // The row id is appended to the collection Uri to form the content Uri that
            // RingtoneManager stores.
            if (it.moveToFirst()) ContentUris.withAppendedId(collection, it.getLong(0)) else null
        } ?: return false
        // toneType 0 means ringtone and 1 means alarm. Any other value, including negatives, sets
        // the notification sound.
        if (toneType == 0) {/*Set as Ringtone*/
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_RINGTONE, newUri
            )
        } else if (toneType == 1) {/*Set as Alarm*/
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_ALARM, newUri
            )
        } else {/*Set as Notification*/
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_NOTIFICATION, newUri
            )
        }
        return true
    }

    /**
     * Divides by densityDpi relative to the 160 dpi baseline. At 480 dpi the factor is 3, so 300
     * px becomes 100 dp.
     */
    fun pxToDp(px: Float, context: Context): Float {
        return px / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * report_detail must hold one format placeholder for the song title. Its "[BreakLine]" markers
     * become HTML line breaks before the mail intent is built and started.
     */
    fun sendReportEmail(context: Context, email: String, song: Song) {
        var body = context.getString(R.string.report_detail)
        body = String.format(body, song.title)

        body = body.replace("[BreakLine]", "<br>", false)
        val intent = EmailIntentBuilder.from(context).to(email)
            .subject(" [Lagu Now Report]").body(body).build()
        context.startActivity(intent)
    }

    /**
     * Returns milliseconds elapsed since the timestamp TimeKeeper gives for key 3. A future
     * timestamp makes the result negative.
     */
    fun getElapsedTime(context: Context?): Long {
        val timeKeeper = TimeKeeper()
        val interestingTimestamp = timeKeeper.getTimestamp(3)
        return System.currentTimeMillis() - interestingTimestamp
    }

    fun getLocale(): String {
        return Locale.getDefault().toString()
    }

    /**
     * Both bounds are inclusive. For min 5 and max 7, range is 3, nextInt yields 0 to 2, and the
     * result is 5 to 7. If max is below min, range is zero or less and nextInt throws
     * IllegalArgumentException.
     */
    fun randomInRange(min: Int, max: Int): Int {
        val range = max - min + 1
        return min + Random().nextInt(range)

    }

    /**
     * Fills a Point with the default display's width and height in pixels.
     */
    fun getScreenSize(context: Context): Point {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return size
    }

    /**
     * On M and later, opens the system write-settings screen for this package, but only while the
     * permission is missing. Older versions need no runtime grant, so nothing happens there.
     */
    fun requestWriteSettings(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context))
                context.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.packageName)
                    )
                )
        }
    }

    /**
     * Below M the answer is always true. From M on it mirrors Settings.System.canWrite.
     */
    fun canWriteSettings(context: Context?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context))
                return false
            else return true

        } else return true
    }

    /**
     * Reads the current configuration, so the answer changes after a rotation.
     */
    fun isLandscape(resources: Resources): Boolean {
        val orientation = resources.getConfiguration().orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Hashes the string's UTF-8 bytes and returns 32 lowercase hex characters.
     */
    fun md5(s: String): String {
        try {
            val digest = java.security.MessageDigest.getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF keeps negative bytes from sign-extending. The loop pads single
                // digits, so byte 0x0A becomes "0a".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Reached only when the MD5 algorithm is unavailable. Callers then get an empty string
        // instead of an exception.
        return ""
    }

}
