// Stand-in for the maker's SDK key decoder. It decodes nothing: the key, the secret and the base URL
// stay hidden, and requests take their base URL from the app.base.url setting (AppConfig).
package shared.core.util.key

object KeyUtils {
    fun decode(encoded: ByteArray): String = ""
}
