// Stand-in for the analytics SDK (its own name is not known here): it keeps and sends nothing.
package analytics

class Analytics private constructor() {

    /** Turns logging on or off. */
    fun setLogEnabled(enabled: Boolean) {}

    /** Starts the SDK for the application with the given key. */
    fun init(application: android.app.Application, apiKey: String) {}

    companion object {
        @JvmStatic
        fun getInstance(): Analytics = Analytics()

        /** Logs that the screen [name] was opened. */
        @JvmStatic
        fun logScreen(name: CharSequence?) {}

        /** Logs the event [name] with its [params]. */
        @JvmStatic
        fun logEvent(name: String, params: Map<*, *>) {}
    }
}
