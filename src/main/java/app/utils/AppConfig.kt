package app.utils

/**
 * The server settings that App sets at start, and the endpoints that requests read.
 */
object AppConfig {

    /** Songs in one page of a live category. */
    const val PAGE_SIZE = 20

    /**
     * The system property that, when set, gives the base URL of every request in place of the
     * one App sets, e.g. -Dapp.base.url=http://127.0.0.1:8080/ for a local content server.
     */
    const val BASE_URL_SETTING = "app.base.url"

    private var key: String? = null
    private var secret: String? = null
    private var serverUrl = ""
    var timeKey: String? = null
    var pkKey: String? = null
    var headers: Map<String, String>? = null
        private set

    fun setKey(value: String) {
        key = value
    }

    fun setSecret(value: String) {
        secret = value
    }

    fun setBaseUrl(value: String) {
        serverUrl = value
    }

    fun setHeaders(value: Map<String, String>) {
        headers = value
    }

    object ApiEndpoints {
        /** Ends with "/", as Retrofit's base URL must. */
        val baseUrl: String
            get() = System.getProperty(BASE_URL_SETTING) ?: serverUrl

        fun configEndpoint(): String = baseUrl + "config"

        fun liveEndpoint(): String = baseUrl + "live"
    }
}
