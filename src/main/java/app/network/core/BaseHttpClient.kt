/*
 * Base for the network clients: initClient builds one OkHttp client with 10-second connect and
 * read timeouts and a logging interceptor set to NONE, so no request details are logged.
 */
package app.network.core

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

open class BaseHttpClient {
    /**
     * Null until a subclass runs initClient; subclasses read it with !! right after
     * super.initClient.
     */
    protected var client: OkHttpClient? = null
        private set

    protected open fun initClient() {
        // Initialize OkHttp client with timeouts and logging
        var logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)

        client = OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(logging)
            .build()
    }
}
