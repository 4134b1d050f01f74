/*
 * Application class built on PlayerService that keeps the search configuration in memory and sets
 * up shared services at startup. onCreate configures AppConfig and the image loader, then creates
 * the lists, resets the state with loadConfig(null) and starts Analytics. Callers later pass a
 * JSON config to loadConfig, which fills the tiles, URLs, client id and ignore lists and then
 * mixes random dudeModel tiles into the tile list; the getters hand that state to the rest of the
 * app. loadConfig and isConfigComplete dereference the lists with !!, so they must not run before
 * onCreate.
 */
package com.belsavia.lagump3gratis.data.helper

import analytics.Analytics
import android.content.Context
import com.belsavia.lagump3gratis.data.model.Song
import com.belsavia.lagump3gratis.data.model.TileItem
import app.utils.AppConfig
import androidx.multidex.MultiDex
import app.utils.AppUtils
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import org.json.JSONObject
import shared.core.app.PlayerService
import shared.core.util.key.KeyUtils

public class App : PlayerService() {

  /**
   * Keyword tiles from the config's keyword_search array, plus the dudeModel tiles that loadConfig
   * mixes in.
   */
  private var searchItems: MutableList<TileItem>? = null
  private var songs: MutableList<Song>? = null
  private var keywordItemsCache: MutableList<TileItem>? = null
  private var keywordIgnore: MutableList<String>? = null
  /**
   * Filled from keyword_ignore and track_id_ignore; a non-null load appends to these lists and
   * only loadConfig(null) empties them.
   */
  private var trackIdIgnore: MutableList<String>? = null
  private var urlSearch: String? = null
  private var searchNext: String? = null
  private var urlSearchPlay: String? = null
  private var clientId: String? = null
  private var searchActive: Boolean = false
  private var activeSearchSong: Boolean = false
  lateinit var email_report: String

  /**
   * Set from black_list only when a non-null config is loaded; loadConfig(null) does not assign
   * it.
   */
  lateinit var badKeys: String

  fun getSongs(): MutableList<Song>? = songs

  fun getSearchItems(): MutableList<TileItem>? = searchItems

  fun getKeywordCache(): MutableList<TileItem>? = keywordItemsCache

  fun getUrlSearch(): String? = urlSearch

  fun getSearchNext(): String? = searchNext

  fun getUrlSearchPlay(): String? = urlSearchPlay

  fun getClientId(): String? = clientId

  fun isActiveSearchSong(): Boolean = activeSearchSong

  fun setSearchActive(isActive: Boolean) {
    this.searchActive = isActive
  }

  fun isSearchActive(): Boolean = searchActive

  /**
   * True only when both search URLs are non-empty, at least one tile is loaded and the client id
   * is non-empty; urlSearchPlay is not checked.
   */
  fun isConfigComplete(): Boolean = !urlSearch.isNullOrEmpty() && !searchNext.isNullOrEmpty() &&
      searchItems!!.isNotEmpty() && clientId!!.isNotEmpty()

  public fun loadConfig(config: JSONObject?) {
    if (config != null) {
      val searchIconItems = config.optJSONArray("keyword_search")
      // A missing or empty keyword_search array keeps the previous tiles rather than clearing
      // them.
      if (searchIconItems != null && searchIconItems.length() > 0) {
        searchItems!!.clear()
        val length = searchIconItems.length()
        for (i in 0 until length) {
          val searchIconItem = searchIconItems.optJSONObject(i)
          searchItems!!.add(TileItem().apply {
            key = searchIconItem.optString("key")
            title = searchIconItem.optString("title")
            thumb = searchIconItem.optString("thumb")
          })
        }
      }

      // optString gives an empty string for a missing key and optInt gives 0, so a missing
      // active_search_song reads as false.
      urlSearch = config.optString("url_search")
      searchNext = config.optString("search_next")
      urlSearchPlay = config.optString("url_search_play")
      clientId = config.optString("client_id")
      activeSearchSong = config.optInt("active_search_song") == 1
      badKeys = config.optString("black_list")

      val ignore = config.optJSONArray("keyword_ignore")
      if (ignore != null && ignore.length() > 0) {
        val length = ignore.length()
        for (i in 0 until length) {
          val keyword = ignore.optString(i)
          keywordIgnore!!.add(keyword)
        }
      }

      val trackIgnore = config.optJSONArray("track_id_ignore")
      if (trackIgnore != null && trackIgnore.length() > 0) {
        val length = trackIgnore.length()
        for (i in 0 until length) {
          val trackId = trackIgnore.optString(i)
          trackIdIgnore!!.add(trackId)
        }
      }

      // Mix a random DudeModel entry into each block of nine search items, in place of those of
      // an earlier load.
      searchItems!!.removeAll { it.dudeModel != null }
      if (searchItems != null && searchItems!!.size >= 9) {
        val dudeModels = dudeModels()
        if (dudeModels != null && !dudeModels.isEmpty()) {
          // Example: 20 tiles give times = 20 / 9 = 2, so one tile goes at offset 0 to 2 from
          // AppUtils.randomInRange and a second at 9 plus a new offset; each insert shifts later
          // items by one.
          val times = searchItems!!.size / 9

          for (i in 0 until times) {
            val tile = TileItem().apply {
              dudeModel = dudeModels.get(AppUtils.randomInRange(0, dudeModels.size - 1))
            }
            searchItems!!.add(i * 9 + AppUtils.randomInRange(0, 2), tile)
          }
        }
      }
    } else {
      // A null config empties the search fields and ignore lists; activeSearchSong and badKeys
      // keep their values.
      searchItems!!.clear()
      urlSearch = ""
      searchNext = ""
      urlSearchPlay = ""
      clientId = ""
      keywordIgnore!!.clear()
      trackIdIgnore!!.clear()
    }
  }

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Installed in attachBaseContext so classes in secondary dex files can load before onCreate
    // runs.
    MultiDex.install(base)
  }

  public override fun onCreate() {
    super.onCreate()
    // Gives AppConfig its key, secret, base URL, the timeKey and pkKey names, and a fixed
    // User-Agent header.
    AppConfig.apply {
      setKey(KeyUtils.decode("CkxAQglOHwhCWllRXBxaVxcOSwkITAxARkMDShoMFV4MXlscWg4fC0FcWRg=".toByteArray()))
      setSecret(KeyUtils.decode("WBVGQ0QNHB1aTE0KXRVIAhREXlYXBloISl8WTERBCU4fCEZGWVJAHFJISAhdSAUMCRs=".toByteArray()))
      setBaseUrl(KeyUtils.decode("WkdNFQ9KSkEJXFpXRAJRE0EdU1hEXF9XWQBUBwEWCUQBHUsKVg4WGA5fBAdlUB4RWkNfQ0dCCRcXElMCCAYTV1NBSktRChJZDldVVl8AVxRfQwQZQV1QU0tLVAFWVjIFHENRFQ==".toByteArray()))
      timeKey = "time"
      pkKey = "pk"
      setHeaders(HashMap())
      (headers as HashMap<String, String>)["User-Agent"] = "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1"
    }

    ImageLoaderConfig.initImageLoader(this)

    // These lists must exist before loadConfig(null), which dereferences them with !!.
    songs = ArrayList()
    keywordItemsCache = ArrayList()
    keywordIgnore = ArrayList()
    trackIdIgnore = ArrayList()
    keywordItemsCache = ArrayList()
    searchItems = ArrayList()

    loadConfig(null)

    val moEngagePlus = Analytics.getInstance()
    moEngagePlus.setLogEnabled(true)
    moEngagePlus.init(this, "YOUR_API_KEY")
  }

  public companion object ImageLoaderConfig {
    public fun initImageLoader(context: Context) {
      ImageLoaderConfiguration.Builder(context)
          .apply {
            // Priority 3 is below the normal thread priority of 5, LIFO loads the most recently
            // requested images first, and the disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes
            // under MD5-hashed file names.
            threadPriority(3)
            denyCacheImageMultipleSizesInMemory()
            diskCacheFileNameGenerator(Md5FileNameGenerator())
            diskCacheSize((50 * 1024 * 1024).toInt())
            tasksProcessingOrder(QueueProcessingType.LIFO)
            writeDebugLogs()
          }
          .let {
            ImageLoader.getInstance().init(it.build())
          }
    }
  }
}
