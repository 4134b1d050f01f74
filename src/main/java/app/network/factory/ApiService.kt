package app.network.factory

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {
    /**
     * Fetches the JSON at url, an absolute address or one relative to the base URL.
     */
    @GET
    fun getCall(@Url url: String?): Call<Any>?
}
