/*
 * Fetches the song configuration from the server, stores the response as JSON text in
 * AppPreferences and tells a LoadingListener how it went. A listener must be set with setCallback
 * before loadSongsFromServer runs, since both the start and the result go through it. When the
 * request fails or returns no body, reportResult falls back to the data saved earlier: saved data
 * that is not empty counts as success, and empty data counts as failure.
 */
package app.data.repository

import android.app.Application
import com.google.gson.Gson
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import app.callback.LoadingListener
import app.core.startup.AppInitializer
import app.network.client.ArtistClient
import app.utils.AppConfig
import app.utils.AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SongLoader(application: Application) {

    private var callback: LoadingListener? = null

    /**
     * The Application passed in must be an App; any other type fails with a ClassCastException
     * when the loader is built.
     */
    private val app = application as App
    private val prefs: AppPreferences?

    init {
        AppInitializer.initialize(app)
        prefs = AppPreferences.getInstance(app)
    }

    /**
     * Judges the outcome only by what is already stored. Empty saved data reports onFailed,
     * anything else reports onSuccess. A missing prefs instance or null data throws instead. The
     * callback must be set.
     */
    private fun reportResult() {
        val data = prefs?.getData()?: throw NullPointerException()
        if (data.isEmpty()) callback!!.onFailed()
        else callback!!.onSuccess()
    }

    fun getCallback(): LoadingListener? = callback

    fun getPrefs(): AppPreferences? = prefs

    fun setCallback(listener: LoadingListener?) {
        callback = listener
    }

    fun loadSongsFromServer() {
        // With no callback set, this throws before any request is sent.
        callback!!.onStartLoading()
        val message = app.getString(R.string.loading)
        callback!!.showLoading(message, 0, true)
        // Each missing link in the client, service and call chain throws synchronously here
        // instead of reaching the listener as a failure.
        val client = ArtistClient.get()?: throw NullPointerException()
        val service = client.service?: throw NullPointerException()
        val call = service.getSongs(AppConfig.ApiEndpoints.configEndpoint())?: throw NullPointerException()
        call.enqueue(object : Callback<Any> {

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Falls back to the data saved earlier
                reportResult()
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // An error status has no body: like a failure, it falls back to the data saved earlier
                if (response.body() == null) return reportResult()
                // The parsed body is serialized back to a JSON string with Gson, so whatever shape
                // it has is stored as text.
                val data = Gson().toJson(response.body())
                prefs?.saveConfig(data)
                // Unlike reportResult, this success path tolerates a callback that has been
                // cleared while the request was running.
                if (callback != null)
                    callback!!.onSuccess()
            }

        })
    }

}
