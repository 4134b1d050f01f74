/*
 * Retrofit interface for the live endpoint: a form-encoded POST to a URL supplied per call,
 * sending the datas and token fields.
 */
package app.network.live

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface LiveApi {

    @FormUrlEncoded
    @POST
    fun submitData(
        @Url url: String,
        @Field("datas") deviceId: String?,
        @Field("token") token: String
    ): Call<Any>?
}
