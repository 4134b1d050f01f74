// Stand-in for the game SDK's game entry (smarttools.bananaone.ui.widget.a.d.a, called under its shortened
// names): the fields the app sends to GamePlayActivity, read from the stand-in catalogue games.json.
package smarttools.bananaone.ui.widget.a.d

class a(
    private val title: String,
    private val icon: String,
    private val url_home: String,
    private val rotate: Boolean
) {
    /** The icon's URL; empty when the game has none. */
    fun a(): String = icon

    fun b(): String = title

    /** True when the game is played in landscape. */
    fun c(): Boolean = rotate

    /** The game's start page. */
    fun d(): String = url_home
}
