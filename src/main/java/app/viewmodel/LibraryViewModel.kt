package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback.listener.OnFetchLiveSongListener
import app.data.repository.SongRepository
import app.network.core.LoadResult
import app.network.core.state.LoadState
import com.belsavia.lagu.mp3.gratis.R
import com.belsavia.lagump3gratis.data.helper.App
import com.belsavia.lagump3gratis.data.model.Song
import com.google.gson.Gson
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder

/**
 * The online song lists: a category's songs (or the songs matching a text) page by page from the
 * live endpoint, and the keyword search at the config's search URLs, which pages by next-page
 * tokens. Each load shows its state at once, then SUCCESS (replace), SUCCESS_MORE (append) or
 * ERROR on the one LoadResult LiveData.
 */
class LibraryViewModel(application: Application) : AndroidViewModel(application) {

    private val app = application as App
    private val repository = SongRepository(application)
    private val result = MutableLiveData<LoadResult>()
    private var total = 0
    private var nextToken = ""

    /** Song lists that a library page asks to play next; LibraryFragment hands each to the player. */
    val songs = MutableLiveData<List<Song>>()

    fun liveResult(): LiveData<LoadResult> = result

    /** [liveResult] typed as the caller asks; T is LoadResult. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getResultLiveData(): LiveData<T> = result as LiveData<T>

    /**
     * Page [page] (from 1) of category [cateId]'s songs in the saved sort order, or, when
     * [noResult] (the song search), of the songs matching the text [cateId]. The result's page is
     * the next page to ask for.
     */
    fun loadSongs(page: Int, state: LoadState, cateId: String, noResult: Boolean) {
        result.value = LoadResult(state)
        repository.loadLiveSongs(page, cateId, !noResult, object : OnFetchLiveSongListener {
            override fun onFetched(isMore: Boolean, songs: List<Song>, currentPage: Int, totalPage: Int) {
                result.postValue(LoadResult(if (isMore) LoadState.SUCCESS_MORE else LoadState.SUCCESS,
                        songs, currentPage, totalPage))
            }

            override fun onFailed() {
                result.postValue(LoadResult(LoadState.ERROR))
            }
        })
    }

    /** A new keyword search for [query]: its first page. */
    fun searchSongs(state: LoadState, query: String) {
        total = 0
        nextToken = ""
        fetchSongs(state, query)
    }

    /**
     * With LOADING_MORE, the page that the last answer's next token names; otherwise the first page
     * of [query] again.
     */
    fun fetchSongs(state: LoadState, query: String) {
        val clientId = encode(app.getClientId())
        val url = if (state == LoadState.LOADING_MORE) {
            "${app.getSearchNext()}?next=${encode(nextToken)}&client_id=$clientId"
        } else {
            "${app.getUrlSearch()}?q=${encode(query)}&client_id=$clientId"
        }
        result.value = LoadResult(state)
        repository.loadJsonFromUrl(url, object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val body = response.body()
                if (body == null) {
                    result.postValue(LoadResult(LoadState.ERROR))
                    return
                }
                try {
                    val answer = JSONObject(Gson().toJson(body))
                    total = answer.optInt("total")
                    nextToken = answer.optString("next")
                    val songs = parseSearchItems(answer)
                    result.postValue(LoadResult(if (state == LoadState.LOADING_MORE) LoadState.SUCCESS_MORE
                    else LoadState.SUCCESS, songs))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.postValue(LoadResult(LoadState.ERROR))
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                result.postValue(LoadResult(LoadState.ERROR))
            }
        })
    }

    /** How many songs the last search found in all. */
    fun totalCount(): Int = total

    /** The last search answer's token for its next page, "" after the last page. */
    fun nextPageToken(): String = nextToken

    /** The answer's items as live songs whose audio is url_search_play followed by item_id. */
    private fun parseSearchItems(answer: JSONObject): List<Song> {
        val items = answer.optJSONArray("items") ?: return emptyList()
        val songs = ArrayList<Song>()
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val id = item.optString("item_id")
            // As the live feed does, an empty artist falls back to the app name.
            val artist = item.optString("artist").ifEmpty { app.getString(R.string.app_name) }
            songs.add(Song(-1L, item.optString("title"), 0, 0, 0, app.getUrlSearchPlay() + id, 0, 0,
                    artist, 0, artist, id, "", item.optLong("play_count"), item.optLong("love_count"),
                    false, false, ""))
        }
        return songs
    }

    private fun encode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")
}
