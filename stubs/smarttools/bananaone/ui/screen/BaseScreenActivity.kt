// Stand-in for the maker's SDK base screen (smarttools.bananaone.ui.screen.BaseScreenActivity), which shows
// an ad before the app moves on. This stand-in shows none: its ad gate passes at once.
package smarttools.bananaone.ui.screen

import androidx.appcompat.app.AppCompatActivity
import shared.core.app.AdCallback

open class BaseScreenActivity : AppCompatActivity() {

    /** The ad gate before the next screen: no ad is shown, so [callback] runs at once with true. */
    fun continueWith(callback: AdCallback) {
        callback.onAdFinished(true)
    }
}
