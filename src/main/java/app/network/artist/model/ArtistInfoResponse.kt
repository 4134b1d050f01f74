/*
 * Gson model for the artist info reply, holding an optional nested ArtistBio under the artist key.
 */
package app.network.artist.model

import com.google.gson.annotations.Expose

class ArtistInfoResponse {
    @Expose
    val artist: ArtistBio? = null

    class ArtistBio {
        val items: List<Any>
            get(){
                throw NullPointerException()
            }
    }
}
