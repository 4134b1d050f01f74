/*
 * Acts as the data layer for songs. It brings together a remote live catalogue, reached through
 * LiveClient and decoded and parsed into Song objects, the local library table behind SongDao, and
 * favourites through SongDbOps and FavoriteQuery. Each database operation runs in an AsyncTask on
 * the thread pool, and the listener hears the result in onPostExecute on the main thread.
 * Inserting at a position is done in two steps: a task reads the whole table, splices the new
 * songs in after the stored sort index and resets ids. It then hands the list to replaceSongList,
 * which clears the table and inserts it again. The caller's listener fires only when that second
 * task finishes.
 */
package app.data.repository

import android.app.Application
import android.os.AsyncTask
import android.util.Log
import com.google.gson.Gson
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.FavoriteSong
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.room.SongRoomDb
import com.belsavia.lagu.mp3.gratis.R
import app.callback.OnCompleteListener
import app.callback.listener.BooleanCallback
import app.callback.listener.OnFetchLiveSongListener
import app.callback.listener.OnInsertDbListener
import app.callback.listener.OnQueryListListener
import app.callback.listener.OnSongItemListener
import app.callback.listener.OnSongListener
import app.data.dao.SongDao
import app.music.player.data.local.dao.FavoriteQuery
import app.music.player.data.local.dao.SongDbOps
import app.network.factory.ServiceFactory
import app.network.live.LiveClient
import app.utils.AppConfig
import app.utils.AppPreferences
import app.utils.AppUtils
import app.utils.DataDecoder
import app.utils.PrefsHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response
import java.util.ArrayList
import java.util.Date

class SongRepository(application: Application) {

    /**
     * Construction fails with a ClassCastException unless the Application is an App.
     */
    private val app = application as App
    private val songDao: SongDao
    private val tag = "SongRepository"

    init {
        val db = SongRoomDb.getInstance(application)
        // A null database or DAO throws at construction, so every later method can use songDao
        // without checks.
        songDao = db?.songDao()?: throw NullPointerException()
    }

    /**
     * Sends the live endpoint, the query built by buildLiveUrl (null if building it threw) and an
     * MD5 of the current Unix time in whole seconds. For example, 90,500 ms is hashed as "90".
     * Every outcome reaches the listener as onFailed or through loadLiveSongList.
     */
    fun loadLiveSongs(position: Int, cateId: String, isPlaylist: Boolean, listener: OnFetchLiveSongListener) {
        val client = LiveClient.get()?.service?: throw NullPointerException()
        val call = client.submitData(
                AppConfig.ApiEndpoints.liveEndpoint(),
                buildLiveUrl(position, cateId, isPlaylist),
                AppUtils.md5((Date().time / 1000).toString()))?: throw NullPointerException()

        call.enqueue(object : Callback<Any> {

            override fun onFailure(call: Call<Any>, t: Throwable) {
                listener.onFailed()
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // A null body serializes to "null". JSONObject then rejects it with a
                // JSONException, which ends in onFailed.
                val json = Gson().toJson(response.body())
                try {
                    val jsonObject = JSONObject(json)
                    // The "data" field holds an encoded string. It is decoded to JSON text, whose
                    // "data_apps" object carries the item list and the paging values.
                    val data = DataDecoder.decode(jsonObject.optString("data"))
                    val dataApps = JSONObject(data).optJSONObject("data_apps")
                    // If "data_apps" is missing, dataApps is null and loadLiveSongList reports
                    // onFailed.
                    loadLiveSongList(dataApps, listener)
                } catch (e: JSONException) {
                    listener.onFailed()
                } catch (e: Exception) {
                    listener.onFailed()
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Builds a service for the given URL and enqueues the call. All response handling is left to
     * the caller's callback.
     */
    fun loadJsonFromUrl(url: String?, callback: Callback<Any>?) {
        val client = ServiceFactory(url).service?: throw NullPointerException()
        val call = client.getCall(url)?: throw NullPointerException()
        call.enqueue(callback)
    }

    /**
     * Parses the items off the main thread, then reports the page on the main thread. A missing
     * dataApps, an exception while parsing or an empty list all end in onFailed.
     */
    fun loadLiveSongList(dataApps: JSONObject?, listener: OnFetchLiveSongListener) {
        object : AsyncTask<Void, Void, List<Song>>() {
            override fun doInBackground(vararg params: Void?): MutableList<Song>? {
                return try {
                    // A null dataApps throws here and is caught, so the task yields null. Missing
                    // "list_items" gives an empty list instead.
                    val jsonArray = dataApps!!.optJSONArray("list_items")
                    val urlSub = dataApps.optString("sub_url")
                    val thumbSub = dataApps.optString("sub_thumb")
                    parseSongList(jsonArray, urlSub, thumbSub)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            override fun onPostExecute(list: List<Song>?) {
                super.onPostExecute(list)
                val currentPage: Int
                val totalPage: Int

                if (dataApps != null) {
                    // current_page is shifted by one, so current_page 0 reports page 1. The first
                    // argument of onFetched is false when current_page is 0 or 1 and true from 2
                    // onward, for example current_page 2 gives currentPage 3.
                    currentPage = dataApps.optInt("current_page") + 1
                    totalPage = dataApps.optInt("total_page")
                } else {
                    listener.onFailed()
                    return
                }

                // A page with paging values but no songs is still reported as a failure.
                if (list != null && list.isNotEmpty()) {
                    if (currentPage > 2) {
                        listener.onFetched(true, list, currentPage, totalPage)
                    } else {
                        listener.onFetched(false, list, currentPage, totalPage)
                    }
                } else {
                    listener.onFailed()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @Throws(Exception::class)
    private fun parseSongList(items: JSONArray?, urlSub: String, imgUrlSub: String): MutableList<Song> {
        val dataList = ArrayList<Song>()
        // A null array counts as size 0 and yields an empty list.
        val size = items?.length()?: 0
        if (size > 0) {
            for (i in 0 until size) {
                val obj = items!!.getJSONObject(i)
                var artist = obj.optString("artist")
                // Items without an artist take the app name.
                if (artist.isEmpty()) artist = app.getString(R.string.app_name)
                val title = obj.optString("title")
                val videoUrl = "$urlSub${obj.optString("url_play")}"
                var thumbUrl = obj.optString("thumb")
                if (thumbUrl != null && thumbUrl.isNotEmpty()) thumbUrl = "$imgUrlSub$thumbUrl"
                // Without an item id the song is keyed by the hash of its play URL
                val md5 = obj.optString("item_id").let {
                    if (it.isEmpty()) AppUtils.md5(videoUrl)
                    else it
                }

                val viewCount = obj.optLong("play_count")
                val likeCount = obj.optLong("love_count")
                val urlShare = obj.optString("url_share")
                dataList.add(Song(-1L, title, 0, 0, 0, videoUrl, 0, 0,
                        artist, 0, artist, md5!!, thumbUrl, viewCount,
                        likeCount, false, false, urlShare))
            }
        }
        return dataList
    }

    /**
     * Inserts one song through SingleSongInsertTask. The listener learns only that the insert
     * finished, not the row id.
     */
    fun addSongToLibrary(song: Song?, listener: OnInsertDbListener?) {
        SingleSongInsertTask(songDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    /**
     * Splices the list in after the stored sort index and then rewrites the whole table (see
     * SongInsertTask).
     */
    fun addSongsAtPosition(songs: List<Song>, listener: OnInsertDbListener) {
        SongInsertTask(songDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, songs)
    }

    /**
     * Inserts the list with insertAll. Unlike replaceSongList, it does not clear the table first.
     */
    fun replaceSongsInDatabase(songs: List<Song>, listener: OnInsertDbListener) {
        SongListSaveTask(songDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, songs)
    }

    /**
     * Splices one song in after the stored sort index and rewrites the table (see
     * SongAtPositionTask).
     */
    fun replaceSongsAtPosition(song: Song?, listener: OnInsertDbListener?) {
        SongAtPositionTask(songDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    /**
     * Reports true once deleteById has run. Its result is not checked.
     */
    fun deleteSongById(id: String, listener: BooleanCallback?) {
        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg params: String?): Void? {
                songDao.deleteById(id)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                listener?.onCompleted(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads the whole table with getAll and passes it to the listener on the main thread.
     */
    fun fetchSongList(listener: OnQueryListListener) {
        object : AsyncTask<String, Void, List<Song>>() {
            override fun doInBackground(vararg params: String?): MutableList<Song>? = songDao.getAll()

            override fun onPostExecute(list: List<Song>) {
                super.onPostExecute(list)
                listener.onListLoaded(list)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The listener receives whatever getById returns for the id, which may be null.
     */
    fun fetchSongByVideoId(videoId: String, listener: OnSongListener?) {
        object : AsyncTask<String, Void, Song?>() {
            override fun doInBackground(vararg params: String?): Song? = songDao.getById(videoId)

            override fun onPostExecute(track: Song?) {
                super.onPostExecute(track)
                listener?.onSongLoaded(track)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Stores the favourite through SongDbOps off the main thread, then reports true.
     */
    fun addFavoriteSong(track: Song, listener: BooleanCallback?) {
        object : AsyncTask<Void, Void, Void>() {

            override fun doInBackground(vararg params: Void?): Void? {
                SongDbOps.addFavorite(app, track)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                listener?.onCompleted(true)
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Removes the favourite through SongDbOps, then reports true without checking the outcome.
     */
    fun deleteFavoriteById(id: String, listener: BooleanCallback?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                SongDbOps.removeFavorite(app, id)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                listener?.onCompleted(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The listener receives the FavoriteSong for the id, or null as returned by SongDbOps.
     */
    fun fetchFavoriteByVideoId(id: String?, listener: OnSongItemListener?) {
        object : AsyncTask<Void, Void, FavoriteSong?>() {
            override fun doInBackground(vararg params: Void?): FavoriteSong? = SongDbOps.getFavorite(app, id)
            override fun onPostExecute(favSong: FavoriteSong?) {
                super.onPostExecute(favSong)
                listener?.onFavoriteLoaded(favSong)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads favourites as a Song list through FavoriteQuery rather than through songDao.
     */
    fun fetchFavoriteList(listener: OnQueryListListener?) {
        object : AsyncTask<String, Void, List<Song>>() {
            override fun doInBackground(vararg params: String?): MutableList<Song>? = FavoriteQuery.loadFavorites(app)

            override fun onPostExecute(favoriteList: List<Song>) {
                super.onPostExecute(favoriteList)
                listener?.onListLoaded(favoriteList)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Exceptions from PrefsHelper are swallowed. The request then goes out with a null query.
     */
    private fun buildLiveUrl(position: Int, cateId: String, isPlaylist: Boolean): String? {
        return try {
            PrefsHelper.createLiveParam(app, cateId, position, isPlaylist)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Reports a play or favourite count without notifying anyone: isPlaylist true sends the
     * "playback_count" action, false sends "favoritings_count". Both outcomes are only logged.
     */
    fun sendPlayCount(isPlaylist: Boolean, videoId: String) {
        val endpoint = if (isPlaylist) buildCountUrl("playback_count", videoId)
        else buildCountUrl("favoritings_count", videoId)
        val client = LiveClient.get()?.service?: throw NullPointerException()
        val call = client.submitData(
                AppConfig.ApiEndpoints.liveEndpoint(),
                endpoint,
                AppUtils.md5((Date().time / 1000).toString()))?: throw NullPointerException()

        call.enqueue(object: Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.w(tag, t.message)
            }

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val body: Any? = response.body()
                // A null body is logged as the text "null", because the toString call is on a
                // nullable receiver.
                val text = body.toString()
                Log.w(tag, text)
            }
        })
    }

    /**
     * Builds the count parameters with the fixed "push_count" name and encodes them with
     * DataDecoder. Any exception gives null.
     */
    private fun buildCountUrl(action: String, key: String): String? {
        return try {
            DataDecoder.encode(PrefsHelper.createCountParam(app, "push_count",
                    action, key))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Clears the table and stores the list again with reset ids
    fun replaceSongList(songList: List<Song>, listener: OnCompleteListener?) {
        object : AsyncTask<String, Void, Void>() {
            override fun doInBackground(vararg params: String?): Void? {
                // Runs before insertAll so that no old rows remain next to the new list.
                songDao.deleteAll()
                for (song in songList) {
                    // The ids are set on the passed objects themselves, so the caller's Song
                    // instances are changed too.
                    song.id = 0L
                }
                songDao.insertAll(songList)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // Fires on the main thread after insertAll has run.
                listener?.onComplete()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Inserts the single list passed to execute, which is tracks[0], and then notifies the
     * listener.
     */
    private inner class SongListSaveTask(private val songDao: SongDao,
                                         private val listener: OnInsertDbListener) :
            AsyncTask<List<Song>, Void, Void?>() {

        override fun doInBackground(vararg tracks: List<Song>): Void? {
            songDao.insertAll(tracks[0])
            return null
        }

        override fun onPostExecute(result: Void?) {
            listener.onInserted()
            super.onPostExecute(result)
        }

    }

    private inner class SingleSongInsertTask(private val songDao: SongDao,
                                             private val listener: OnInsertDbListener?) :
            AsyncTask<Song, Void, Long>() {

        /**
         * The row id from insert is handed to onPostExecute but used only to trigger the listener.
         */
        override fun doInBackground(vararg tracks: Song?): Long = songDao.insert(tracks[0]!!)

        override fun onPostExecute(result: Long) {
            listener?.onInserted()
            super.onPostExecute(result)
        }

    }

    /**
     * Splices a list into the library after the stored sort index, then rewrites the table through
     * replaceSongList.
     */
    private inner class SongInsertTask(private val songDao: SongDao,
                                       private val listener: OnInsertDbListener) :
            AsyncTask<List<Song>, Void, Void?>() {

        override fun doInBackground(vararg tracks: List<Song>): Void? {
            // getAll must return a mutable list, because the splice below changes it in memory.
            val newList = songDao.getAll()!!
            val appPrefs = AppPreferences.getInstance(app)
            // With 5 rows (indices 0–4), position 2 inserts at index 3. Position 4 or above
            // appends. A negative position such as -1 inserts at index 0.
            val position: Int = appPrefs.getSortIndex()
            // Insert right after the current position when it lies inside the list
            if (position < newList.size - 1) {
                newList.addAll(position + 1, tracks[0])
            } else {
                newList.addAll(tracks[0])
            }

            for (item in newList) {
                item.id = 0L
            }

            // replaceSongList runs as its own task: the listener hears from it once the table is
            // rewritten.
            replaceSongList(newList, object : OnCompleteListener {
                override fun onComplete() {
                    listener.onInserted()
                }
            })
            // The call above only starts another task, so this method returns before the table is
            // rewritten.
            return null
        }

        /**
         * Nothing happens here. Completion reaches the listener through replaceSongList instead.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

    }

    /**
     * Works like SongInsertTask but splices one song. A null song throws in doInBackground.
     */
    private inner class SongAtPositionTask(private val songDao: SongDao,
                                           private val listener: OnInsertDbListener?) :
            AsyncTask<Song, Void, Void?>() {

        override fun doInBackground(vararg tracks: Song?): Void? {
            val newList = songDao.getAll()!!
            val appPrefs = AppPreferences.getInstance(app)
            val position: Int = appPrefs.getSortIndex()
            // With 3 rows, position 0 inserts at index 1, and position 2 or above appends.
            if (position < newList.size - 1) {
                newList.add(position + 1, tracks[0]!!)
            } else {
                newList.add(tracks[0]!!)
            }

            for (item in newList) {
                item.id = 0L
            }

            // The listener hears from replaceSongList after the table has been cleared and
            // refilled, not when this task finishes.
            replaceSongList(newList, object : OnCompleteListener {
                override fun onComplete() {
                    listener?.onInserted()
                }
            })
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

    }
}
