/*
 * Declares a Retrofit GET for artist info: the fixed query string in the annotation is joined with
 * per-call artist and lang query parameters and a Cache-Control header, returning a Call of
 * ArtistInfoResponse.
 */
package app.network.artist.api

import app.network.artist.model.ArtistInfoResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface ArtistInfoService {
    @GET("?format=json&autocorrect=1&api_key=YOUR_API_KEY&method=artist.getinfo")
    fun fetchArtistInfo(
        @Query("artist") artist: String,
        @Query("lang") lang: String,
        @Header("Cache-Control") cacheControl: String
    ): Call<ArtistInfoResponse>
}
