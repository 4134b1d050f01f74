package app.data.repository

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, where AsyncTask and Retrofit deliver results, until done() or 10 s pass. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
