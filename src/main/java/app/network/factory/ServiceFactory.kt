/*
 * Builds an ApiService for each instance, each with its own OkHttp client using the same 10-second
 * timeouts and silent logging as BaseHttpClient, plus lenient Gson.
 */
package app.network.factory

import app.utils.AppConfig.ApiEndpoints
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ServiceFactory(url : String?) {

    /**
     * Set once from the constructor; callers read the ApiService built there.
     */
    var service : ApiService? = null
        private set
    private var httpClient: OkHttpClient? = null
    init {
        initService(url)
    }

    // The base URL is taken from ApiEndpoints; the url argument is not used
    protected fun initService(url : String?) {

        var logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.NONE)

        // Unlike the singleton clients, every ServiceFactory creates a new OkHttp client, so
        // connection pools are not shared between instances.
        httpClient =  OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(logging)
            .build()

        val gson = GsonBuilder()
            .setLenient()
            .create()

        // No call adapter factory is added, so only Retrofit's built-in return types are available
        // to ApiService.
        service = Retrofit.Builder()
            .baseUrl(ApiEndpoints.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(this.httpClient!!)
            .build()
            .create(ApiService::class.java)

    }
}
