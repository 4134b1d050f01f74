// Stand-in for the Toasty library (called under its shortened name f.a.a.e; the name f.a.a.e_2 that some
// callers import is the same class), which no registry here serves: plain toasts without its icons and tints.
package f.a.a

import android.content.Context
import android.widget.Toast

/** Makes toasts; each call returns the toast, which the caller shows. */
class e private constructor() {

    companion object {
        /** A toast of [message] for [duration] (Toast.LENGTH_SHORT or LENGTH_LONG). */
        @JvmStatic
        fun e(context: Context, message: CharSequence, duration: Int): Toast =
            Toast.makeText(context, message, duration)

        /** A short toast of the string [resId]. */
        @JvmStatic
        fun i(context: Context, resId: Int): Toast = j(context, resId, Toast.LENGTH_SHORT)

        /** A toast of the string [resId] for [duration]. */
        @JvmStatic
        fun j(context: Context, resId: Int, duration: Int): Toast =
            Toast.makeText(context, resId, duration)
    }
}
