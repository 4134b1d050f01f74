/*
 * Singleton that builds the LiveApi service on the BaseHttpClient OkHttp client with lenient Gson.
 * The init block runs initClient, whose super call sets client before the Retrofit builder uses
 * it; MusicRepository reaches the service through get().
 */
package app.network.live

import app.network.core.BaseHttpClient
import app.utils.AppConfig.ApiEndpoints
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveClient private constructor() : BaseHttpClient() {

    var service: LiveApi? = null
        private set

    companion object {
        private var instance: LiveClient? = null

        /**
         * Creates the client on first use and returns the same instance afterwards.
         */
        fun get(): LiveClient? {
            if (instance == null) {
                instance = LiveClient()
            }
            return instance
        }
    }

    init {
        initClient()
    }

    override fun initClient() {
        super.initClient()

        // Live API-specific configuration (simple GSON converter)
        val gson = GsonBuilder()
            .setLenient()
            .create()

        // No call adapter factory is added, unlike ArtistClient, so LiveApi returns plain Call
        // objects that MusicRepository enqueues.
        service = Retrofit.Builder()
            .baseUrl(ApiEndpoints.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(this.client!!)
            .build()
            .create(LiveApi::class.java)
    }
}
