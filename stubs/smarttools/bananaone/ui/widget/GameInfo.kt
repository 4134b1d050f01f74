// Stand-in for the game SDK's game entry: the fields the app sends to GamePlayActivity, read from the
// stand-in catalogue games.json.
package smarttools.bananaone.ui.widget

class GameInfo(
    private val title: String,
    private val icon: String,
    private val url_home: String,
    private val rotate: Boolean
) {
    /** The icon's URL; empty when the game has none. */
    fun getIcon(): String = icon

    fun getTitle(): String = title

    /** True when the game is played in landscape. */
    fun isRotate(): Boolean = rotate

    /** The game's start page. */
    fun getUrlHome(): String = url_home
}
