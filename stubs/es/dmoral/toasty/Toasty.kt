// Stand-in for the Toasty library, which no registry here serves: its plain toasts (normal), without
// icons and tints.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

/** Makes toasts; each call returns the toast, which the caller shows. */
class Toasty private constructor() {

    companion object {
        /** A toast of [message] for [duration] (Toast.LENGTH_SHORT or LENGTH_LONG). */
        @JvmStatic
        fun normal(context: Context, message: CharSequence, duration: Int): Toast =
            Toast.makeText(context, message, duration)

        /** A short toast of the string [resId]. */
        @JvmStatic
        fun normal(context: Context, resId: Int): Toast = normal(context, resId, Toast.LENGTH_SHORT)

        /** A toast of the string [resId] for [duration]. */
        @JvmStatic
        fun normal(context: Context, resId: Int, duration: Int): Toast =
            Toast.makeText(context, resId, duration)
    }
}
