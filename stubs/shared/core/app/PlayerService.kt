// Stand-in for the maker's SDK application class that App extends. The real one also serves the
// cross-promotion catalogue and shows an ad before some screens; this stand-in promotes no apps and
// passes every ad gate at once.
package shared.core.app

import androidx.multidex.MultiDexApplication
import smarttools.bananaone.data.model.DudeModel

open class PlayerService : MultiDexApplication() {

    /** The apps to promote among the app's own items: none here. */
    fun dudeModels(): List<DudeModel>? = emptyList()

    /** The ad gate: no ad is shown, so the callback runs at once. */
    fun runWithCallback(callback: AdCallback) {
        callback.onAdFinished(true)
    }
}
