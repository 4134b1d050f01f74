// Stand-in for the analytics SDK (called under its shortened names): it keeps and sends nothing.
package d.e.a

class b private constructor() {

    /** Turns logging on or off. */
    fun b(enabled: Boolean) {}

    /** Starts the SDK for the application with the given key. */
    fun a(application: android.app.Application, apiKey: String) {}

    companion object {
        @JvmStatic
        fun a(): b = b()

        /** Logs that the screen [name] was opened. */
        @JvmStatic
        fun d(name: CharSequence?) {}

        /** Logs the event [name] with its [params]. */
        @JvmStatic
        fun e(name: String, params: Map<*, *>) {}
    }
}
