package app.network.client

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ArtistService {
    /**
     * Fetches the app's config, with its song sources, from url.
     */
    @GET
    fun getSongs(@Url url: String): Call<Any>?
}
