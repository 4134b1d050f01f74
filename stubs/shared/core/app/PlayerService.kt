// Stand-in for the maker's SDK application class that App extends. The real one also serves the
// cross-promotion catalogue; this stand-in promotes no apps.
package shared.core.app

import androidx.multidex.MultiDexApplication
import smarttools.bananaone.data.model.DudeModel

open class PlayerService : MultiDexApplication() {

    /** The apps to promote among the app's own items: none here. */
    fun dudeModels(): List<DudeModel>? = emptyList()
}
