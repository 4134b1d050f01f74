/*
 * Lazily created singleton that builds an ArtistService on the OkHttp client from BaseHttpClient,
 * using lenient Gson and an RxJava2 call adapter against ApiEndpoints.baseUrl. The init block
 * calls initClient, which must call super first so client is set before the Retrofit builder reads
 * it with !!.
 */
package app.network.client

import app.network.core.BaseHttpClient
import app.utils.AppConfig.ApiEndpoints
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class ArtistClient private constructor() : BaseHttpClient() {

    var service: ArtistService? = null
        private set

    companion object {
        private var instance: ArtistClient? = null

        /**
         * Creates the instance on the first call and returns that same instance afterwards.
         */
        fun get(): ArtistClient? {
            if (instance == null) {
                instance = ArtistClient()
            }
            return instance
        }
    }

    init {
        initClient()
    }

    override fun initClient() {
        super.initClient()

        val gson = GsonBuilder()
            .setLenient()
            .create()

        service = Retrofit.Builder()
            .baseUrl(ApiEndpoints.baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(this.client!!)
            .build()
            .create(ArtistService::class.java)
    }
}
