package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback.listener.OnQueryListListener
import app.common.core.data.source.state.ViewState
import app.data.repository.MusicRepository
import app.data.repository.SongRepository
import app.music.player.common.listener.CategoryListener
import app.music.player.common.listener.SearchListener
import app.music.player.data.network.search.SearchResponse
import app.network.core.state.LoadState
import app.network.core.state.Resource
import app.utils.PrefsHelper
import com.belsavia.lagump3gratis.data.model.CategoryItem
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.model.TileItem
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The loads of Home (the live categories), Top (its JSON at the config's url_top) and the library's
 * detail screens (the library search and the favourites). Each screen observes its own LiveData;
 * [setLoadState] loads what is observed.
 */
class LiveViewModel(application: Application) : AndroidViewModel(application) {

    private val musicRepository = MusicRepository(application)
    private val songRepository = SongRepository(application)
    private val viewState = MutableLiveData<ViewState>()
    private val resource = MutableLiveData<Resource<String>>()
    private val searchResponse = MutableLiveData<SearchResponse>()
    private val favorites = MutableLiveData<List<Song>>()

    /** Home's categories: the state at once, then SUCCESS with them or ERROR. */
    fun getViewState(): LiveData<ViewState> = viewState

    /** Top's JSON text: the state at once, then SUCCESS with the text or ERROR. */
    val resourceLiveData: LiveData<Resource<String>>
        get() = resource

    val searchResults: LiveData<SearchResponse>
        get() = searchResponse

    fun favoriteSongs(): LiveData<List<Song>> = favorites

    /**
     * Starts a load in [state] (LOADING or REFRESH) of what is observed: the categories when
     * [getViewState] is, Top's JSON when [resourceLiveData] is. Both screens observe before they
     * load.
     */
    fun setLoadState(state: LoadState) {
        if (viewState.hasObservers()) loadCategories(state)
        if (resource.hasObservers()) loadTop(state)
    }

    private fun loadCategories(state: LoadState) {
        viewState.value = ViewState(state)
        musicRepository.fetchLiveCategories(object : CategoryListener {
            override fun onSuccess(items: List<CategoryItem>) {
                // A promoted app's entry has no cate_id to open, and CategoryItem does not give its
                // model back, so only categories become tiles.
                val tiles = items.filter { it.id != null }.map {
                    TileItem().apply {
                        link = it.id
                        name = it.title
                        thumb = it.thumb
                    }
                }
                viewState.postValue(ViewState(LoadState.SUCCESS, tiles))
            }

            override fun onFailed() {
                viewState.postValue(ViewState(LoadState.ERROR))
            }
        })
    }

    private fun loadTop(state: LoadState) {
        resource.value = Resource(state)
        val url = try {
            PrefsHelper.getValue(getApplication(), "url_top")
        } catch (e: Exception) {
            // No config saved yet, or it names no url_top.
            resource.value = Resource(LoadState.ERROR)
            return
        }
        songRepository.loadJsonFromUrl(url, object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val body = response.body()
                resource.postValue(if (body == null) Resource(LoadState.ERROR)
                else Resource(LoadState.SUCCESS, Gson().toJson(body)))
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                resource.postValue(Resource(LoadState.ERROR))
            }
        })
    }

    /** Searches the device's songs, artists and albums for [text]; the answer goes to [searchResults]. */
    fun search(text: String?) {
        musicRepository.search(text, object : SearchListener {
            override fun onSuccess(response: SearchResponse) {
                searchResponse.value = response
            }
        })
    }

    /** Loads the favourite songs into [favoriteSongs]; they come as one list, whatever [page] says. */
    fun loadFavoriteSongs(page: Int) {
        songRepository.fetchFavoriteList(object : OnQueryListListener {
            override fun onListLoaded(songs: List<Song>) {
                favorites.value = songs
            }
        })
    }
}
