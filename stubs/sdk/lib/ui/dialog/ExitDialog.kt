// Stand-in for the maker's SDK exit dialog (sdk.lib.ui.dialog.ExitDialog): an alert dialog with a title,
// a message and up to three buttons, built by its Builder.
package sdk.lib.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** The dialog asking whether to leave the app; each button runs its listener and closes the dialog. */
class ExitDialog private constructor(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {

    /** Collects the dialog's texts, buttons and theme; [create] builds the dialog without showing it. */
    class Builder(private val context: Context) {

        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var themeResId = 0
        private val buttons = LinkedHashMap<Int, Pair<CharSequence, DialogInterface.OnClickListener>>()

        fun setTitle(title: CharSequence?): Builder = apply { this.title = title }

        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder =
            apply { buttons[DialogInterface.BUTTON_POSITIVE] = text to listener }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder =
            apply { buttons[DialogInterface.BUTTON_NEGATIVE] = text to listener }

        fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder =
            apply { buttons[DialogInterface.BUTTON_NEUTRAL] = text to listener }

        /** A dialog theme (style resource); 0 keeps the context's alert dialog theme. */
        fun setTheme(themeResId: Int): Builder = apply { this.themeResId = themeResId }

        fun create(): ExitDialog {
            val dialog = ExitDialog(context, themeResId)
            dialog.setTitle(title)
            dialog.setMessage(message)
            for ((which, button) in buttons) {
                dialog.setButton(which, button.first, button.second)
            }
            return dialog
        }
    }
}
