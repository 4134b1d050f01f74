/*
 * Loads music data for UI callers. Local lookups for genres, albums, artists, songs and search
 * each run on an AsyncTask on the thread-pool executor and hand their result to a listener on the
 * main thread. Live categories come from a form POST through the LiveClient singleton. That
 * response is re-encoded to JSON, its data field decoded, two values stored on App, and the nested
 * array passed to parseCategories. parseCategories builds CategoryItem objects in the background
 * and interleaves extra entries before reporting success or failure. The constructor requires the
 * Application to be the App subclass.
 */
package app.data.repository

import android.app.Application
import android.os.AsyncTask
import app.music.player.common.listener.AlbumListener
import app.music.player.common.listener.ArtistListener
import app.music.player.common.listener.CategoryListener
import app.music.player.common.listener.GenreListener
import app.music.player.common.listener.SearchListener
import app.music.player.common.listener.SongListener
import app.music.player.data.local.dao.AlbumRepository
import app.music.player.data.local.dao.ArtistRepository
import app.music.player.data.local.dao.FavoriteQuery
import app.music.player.data.local.dao.GenreRepository
import app.music.player.data.local.dao.LiveSongRepository
import app.music.player.data.local.dao.SongDbOps
import app.network.live.LiveClient
import app.music.player.data.network.search.SearchResponse
import app.utils.AppUtils
import app.utils.DataDecoder
import app.utils.PrefsHelper
import app.utils.AppConfig.ApiEndpoints
import com.google.gson.Gson
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.Album
import com.belsavia.lagump3gratis.data.model.Artist
import com.belsavia.lagump3gratis.data.model.CategoryItem
import com.belsavia.lagump3gratis.data.model.Genre
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

class MusicRepository(application: Application) {

    private val app: App
    private val gson: Gson
    /**
     * Group size for parseCategories: one extra entry is inserted per full group of 10 parsed
     * items, so 25 items get 2.
     */
    private val batchSize = 10

    init {
        // The cast throws ClassCastException unless the Application is App; every later method
        // reads this instance.
        this.app = application as App
        this.gson = Gson()
        // The returned database is not kept. The call only runs getInstance for this application
        // up front.
        SongRoomDb.getInstance(application)
    }

    /**
     * Returns the stored device id, or null after printing the stack trace if PrefsHelper throws;
     * enqueueLiveCategories passes the result on as the datas field.
     */
    private fun readDeviceId(): String? {
        try {
            return PrefsHelper.getDeviceId(this.app)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Reads the value stored under cat_list and runs it through DataDecoder.decodeCategories; any
     * exception yields null, which fetchLiveCategories sends as the datas field.
     */
    private fun readCategoryList(): String? {
        try {
            val fromPrefs = PrefsHelper.getValue(this.app, "cat_list")
            return DataDecoder.decodeCategories(fromPrefs)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Queries all genres off the main thread; with a null listener the query still runs but the
     * result is dropped.
     */
    fun fetchGenres(genreListener: GenreListener?) {
        object : AsyncTask<Int, Void, List<Genre>>() {
            override fun doInBackground(vararg data: Int?): List<Genre> {
                return GenreRepository.getAllGenres(app)
            }

            override fun onPostExecute(result: List<Genre>) {
                super.onPostExecute(result)
                if (genreListener != null) {
                    genreListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun fetchLiveCategories(categoryListener: CategoryListener) {
        // The token is the md5 of the current Unix time in whole seconds, so a clock reading of
        // 12345678 ms hashes the string 12345.
        val call = LiveClient.get()!!.service!!.submitData(ApiEndpoints.liveEndpoint(), readCategoryList(), AppUtils.md5("" + Date().time / 1000))
        call!!.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // The body arrives as Any, so it is turned back into JSON text for org.json; a
                // null body becomes the text null, which JSONObject rejects with a JSONException
                // that ends in onFailed.
                val jsonString = Gson().toJson(response.body())
                try {
                    var `object` = JSONObject(jsonString)
                    val data = `object`.optString("data")
                    // The data field holds an encoded payload; once decoded it is parsed again as
                    // the object that carries the real fields.
                    val decoded = DataDecoder.decodeData(data)
                    `object` = JSONObject(decoded)
                    // Only an is_download value of 1 turns search on; any other or missing value
                    // turns it off.
                    app.setSearchActive(`object`.optInt("is_download") == 1)
                    app.email_report = `object`.optString("email_report")
                    // A missing data_apps gives null, and passing it to parseCategories' non-null
                    // parameter throws; the generic catch reports that as onFailed.
                    val songArray = `object`.optJSONArray("data_apps")
                    parseCategories(songArray, categoryListener)
                } catch (e: JSONException) {
                    categoryListener.onFailed()
                } catch (e: Exception) {
                    categoryListener.onFailed()
                    e.printStackTrace()
                }

            }

            // Transport errors such as timeouts only report onFailed; the throwable is not logged.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                categoryListener.onFailed()
            }
        })
    }

    /**
     * Looks up the album by both album and artist id in the background; the listener is optional.
     */
    fun fetchAlbum(albumId: Int, artistId: Int, albumListener: AlbumListener?) {
        object : AsyncTask<Int, Void, Album>() {
            override fun doInBackground(vararg data: Int?): Album {
                return AlbumRepository.getAlbums(app, albumId, artistId)
            }

            override fun onPostExecute(result: Album) {
                super.onPostExecute(result)
                if (albumListener != null) {
                    albumListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun fetchArtist(artistId: Int, artistListener: ArtistListener?) {
        object : AsyncTask<Int, Void, Artist>() {
            override fun doInBackground(vararg data: Int?): Artist {
                return ArtistRepository.getArtistById(app, artistId)
            }

            override fun onPostExecute(result: Artist) {
                super.onPostExecute(result)
                if (artistListener != null) {
                    artistListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads the songs of one genre in the background; the listener is optional.
     */
    fun fetchSongs(genreId: Int, songListener: SongListener?) {
        object : AsyncTask<Int, Void, List<Song>>() {
            override fun doInBackground(vararg data: Int?): List<Song> {
                return GenreRepository.getSongsByGenre(app, genreId)
            }

            override fun onPostExecute(result: List<Song>) {
                super.onPostExecute(result)
                if (songListener != null) {
                    songListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun fetchSongsByType(type: Int, songListener: SongListener?) {

        object : AsyncTask<Int, Void, List<Song>>() {
            override fun doInBackground(vararg data: Int?): List<Song>? {
                // type selects the source: 0 for all stored songs, 1 for live songs.
                when (type) {
                    0 -> return SongDbOps.getAllSongs(app)
                    1 -> return LiveSongRepository.getLiveSongs(app)
                }
                return null
            }

            override fun onPostExecute(result: List<Song>) {
                super.onPostExecute(result)
                if (songListener != null) {
                    songListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Unlike fetchLiveCategories, sends the device id instead of the category list and leaves all
     * response handling to the caller's callback.
     */
    fun enqueueLiveCategories(callback: Callback<Any>?) {
        val call = LiveClient.get()!!.service!!.submitData(ApiEndpoints.liveEndpoint(), readDeviceId(), AppUtils.md5("" + Date().time / 1000))
        call!!.enqueue(callback)
    }

    /**
     * Each array element is read as a string and mapped to CategoryItem with Gson before extra
     * entries are inserted. Any exception makes the task return null, so the listener gets
     * onFailed for both errors and empty results.
     */
    fun parseCategories(songArray: JSONArray, categoryListener: CategoryListener) {
        object : AsyncTask<Void, Void, List<CategoryItem>?>() {
            override fun doInBackground(vararg data: Void): List<CategoryItem>? {
                val models = ArrayList<CategoryItem>()
                try {

                    for (k in 0 until songArray.length()) {
                        val songStr = songArray.optString(k)
                        val song = gson.fromJson(songStr, CategoryItem::class.java)
                        models.add(song)
                    }

                    // Insert an entry holding a random DudeModel into each batch
                    if (models.size >= batchSize) {
                        val dudeModels = app.dudeModels()
                        if (dudeModels != null && !dudeModels.isEmpty()) {
                            // The insert count comes from the size before any insertion, e.g. 25
                            // items give times 2.
                            val times = models.size / batchSize
                            for (k in 0 until times) {
                                val model = CategoryItem()
                                val selIdx = AppUtils.randomInRange(0, dudeModels.size - 1)
                                model.setDudeModel(dudeModels[selIdx])
                                // The position is k times batchSize plus an offset from
                                // randomInRange(0, 2); for k = 1 it is 10 plus that offset.
                                // Earlier inserts have already shifted later items, so positions
                                // refer to the grown list.
                                val newIdx = (k * batchSize) + AppUtils.randomInRange(0, 2)
                                models.add(newIdx, model)
                            }
                        }
                    }


                    return models
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return null
            }

            override fun onPostExecute(items: List<CategoryItem>?) {
                super.onPostExecute(items)

                // An empty array also ends in onFailed rather than a success with no items.
                if (items != null && items.size > 0) {
                    categoryListener.onSuccess(items)
                } else {
                    categoryListener.onFailed()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Merges favorite, artist and album matches for the same text into one SearchResponse; text
     * must be non-null or the background task throws.
     */
    fun search(text: String?, searchListener: SearchListener?) {
        object : AsyncTask<Int, Void, SearchResponse>() {
            override fun doInBackground(vararg data: Int?): SearchResponse {
                return SearchResponse.create(
                    FavoriteQuery.searchFavorites(app, text!!),
                    ArtistRepository.searchArtists(app, text),
                    AlbumRepository.searchAlbums(app, text)
                )
            }

            override fun onPostExecute(result: SearchResponse) {
                super.onPostExecute(result)
                if (searchListener != null) {
                    searchListener.onSuccess(result)
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
