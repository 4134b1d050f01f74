// Replaces the maker's content server, which the app cannot reach here: the config, the live
// endpoint (categories, a category's songs, play counts), the Top screen's JSON, the keyword search
// and the songs' audio. Written from the app's own requests and parsing code (SongLoader,
// MusicRepository, SongRepository, PrefsHelper, App.loadConfig); every answer is computed from the
// request and the catalogue file beside this one.
package app.server

import app.utils.AppConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.Base64

/**
 * An HTTP server on 127.0.0.1 at [requestedPort] (0 takes any free port) that serves the catalogue
 * read from [catalogueFile]. [start] binds it, [port] and [baseUrl] tell where, [stop] ends it.
 * Requests are handled one at a time; play counts live in memory for the server's lifetime.
 */
class ContentServer(catalogueFile: File = File(DEFAULT_CATALOGUE), private val requestedPort: Int = 0) {

    private class Song(
        val id: String, val title: String, val artist: String, val added: String, val order: Int,
        var plays: Long, var loves: Long
    )

    private class Category(val id: String, val title: String, val songs: List<Song>)

    /** Ends a request with [status]. */
    private class Failure(val status: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val settings: JsonObject = JsonParser().parse(catalogueFile.readText()).asJsonObject
    private val categories: List<Category>
    private val songs: List<Song>
    private val silence = wavOfSilence(SAMPLE_RATE)
    private var server: HttpServer? = null

    init {
        var order = 0
        categories = settings.getAsJsonArray("categories").map { element ->
            val category = element.asJsonObject
            Category(category.get("cate_id").asString, category.get("title").asString,
                category.getAsJsonArray("songs").map {
                    val song = it.asJsonObject
                    Song(song.get("item_id").asString, song.get("title").asString,
                        song.get("artist").asString, song.get("added").asString, order++,
                        song.get("play_count").asLong, song.get("love_count").asLong)
                })
        }
        songs = categories.flatMap { it.songs }
    }

    val port: Int
        get() = checkNotNull(server) { "not started" }.address.port

    /** Ends with "/", as AppConfig.BASE_URL_SETTING wants. */
    val baseUrl: String
        get() = "http://127.0.0.1:$port/"

    fun start(): ContentServer {
        check(server == null) { "already started" }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var type = JSON
        val body: ByteArray = try {
            val path = exchange.requestURI.path
            when {
                path == "/config" -> json(expect(exchange, "GET") { config() })
                path == "/top" -> json(expect(exchange, "GET") { top() })
                path == "/live" -> json(expect(exchange, "POST") { live(exchange) })
                path == "/search" -> json(expect(exchange, "GET") { search(params(exchange.requestURI.rawQuery)) })
                path == "/search/next" -> json(expect(exchange, "GET") { searchNext(params(exchange.requestURI.rawQuery)) })
                path.startsWith(AUDIO) -> expect(exchange, "GET") {
                    val id = path.removePrefix(AUDIO)
                    if (songs.none { it.id == id }) throw Failure(404, "no song $id")
                    type = "audio/wav"
                    silence
                }
                else -> throw Failure(404, "no such path")
            }
        } catch (e: Failure) {
            status = e.status
            json(JsonObject().apply { addProperty("error", e.message) })
        }
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    private fun <T> expect(exchange: HttpExchange, method: String, answer: () -> T): T {
        if (exchange.requestMethod != method) throw Failure(405, "use $method")
        return answer()
    }

    /** What SongLoader saves: the category request's datas (Base64) and the Top JSON's URL. */
    private fun config() = JsonObject().apply {
        addProperty("cat_list", base64(gson.toJson(JsonObject().apply { addProperty("action", "cat_list") })))
        addProperty("url_top", baseUrl + "top")
    }

    /** The Top screen's settings and keyword tiles, as App.loadConfig reads them. */
    private fun top() = encoded(JsonObject().apply {
        add("data_apps", JsonObject().apply {
            add("keyword_search", settings.getAsJsonArray("keywords"))
            addProperty("url_search", baseUrl + "search")
            addProperty("search_next", baseUrl + "search/next")
            addProperty("url_search_play", baseUrl + AUDIO.drop(1))
            for (name in listOf("client_id", "active_search_song", "black_list", "keyword_ignore", "track_id_ignore")) {
                add(name, settings.get(name))
            }
        })
    })

    /** A form post of datas (JSON text, or Base64 of it) and token (md5 of the Unix seconds). */
    private fun live(exchange: HttpExchange): JsonObject {
        val form = params(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val token = form["token"] ?: throw Failure(400, "no token")
        val now = System.currentTimeMillis() / 1000
        if ((now - TOKEN_WINDOW..now + TOKEN_WINDOW).none { md5(it.toString()) == token }) {
            throw Failure(403, "bad token")
        }
        val request = parseDatas(form["datas"])
        return when (request.text("action")) {
            "cat_list" -> categoryList()
            "list_items" -> listItems(request)
            "push_count" -> pushCount(request)
            else -> throw Failure(400, "unknown action")
        }
    }

    private fun parseDatas(datas: String?): JsonObject {
        val text = datas?.trim() ?: throw Failure(400, "no datas")
        val json = if (text.startsWith("{")) text else try {
            String(Base64.getDecoder().decode(text), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            throw Failure(400, "datas is neither JSON nor Base64")
        }
        return try {
            JsonParser().parse(json).asJsonObject
        } catch (e: RuntimeException) {
            throw Failure(400, "datas is not a JSON object")
        }
    }

    private fun categoryList() = encoded(JsonObject().apply {
        add("is_download", settings.get("is_download"))
        add("email_report", settings.get("email_report"))
        add("data_apps", JsonArray().apply {
            categories.forEach { category ->
                add(JsonObject().apply {
                    addProperty("cate_id", category.id)
                    addProperty("title", category.title)
                })
            }
        })
    })

    /**
     * One page (from 1, AppConfig.PAGE_SIZE songs) of a category's songs, or of the songs matching
     * the text cate_id when is_playlist is false; sort 0 puts the newest first, 1 the most played.
     */
    private fun listItems(request: JsonObject): JsonObject {
        val cateId = request.text("cate_id")
        val page = request.number("page")
        val sort = request.number("sort")
        if (page < 1 || sort !in 0..1) throw Failure(400, "bad page or sort")
        val found = if (request.flag("is_playlist")) {
            (categories.find { it.id == cateId } ?: throw Failure(404, "no category $cateId")).songs
        } else {
            matching(cateId)
        }
        val sorted = found.sortedWith(if (sort == 1) compareByDescending<Song> { it.plays }.thenBy { it.order }
            else compareByDescending<Song> { it.added }.thenBy { it.order })
        val pageSize = AppConfig.PAGE_SIZE
        return encoded(JsonObject().apply {
            add("data_apps", JsonObject().apply {
                val from = minOf((page - 1).toLong() * pageSize, sorted.size.toLong()).toInt()
                add("list_items", songArray(sorted.drop(from).take(pageSize)) { song, item ->
                    item.addProperty("url_play", song.id)
                })
                addProperty("sub_url", baseUrl + AUDIO.drop(1))
                // The songs carry no thumb, so this prefixes nothing.
                addProperty("sub_thumb", baseUrl + "thumb/")
                addProperty("current_page", page)
                addProperty("total_page", (sorted.size + pageSize - 1) / pageSize)
            })
        })
    }

    /** Adds one play ("playback_count") or one like ("favoritings_count") to a song. */
    private fun pushCount(request: JsonObject): JsonObject {
        val id = request.text("item_id")
        val song = songs.find { it.id == id } ?: throw Failure(404, "no song $id")
        when (request.text("count")) {
            "playback_count" -> song.plays++
            "favoritings_count" -> song.loves++
            else -> throw Failure(400, "unknown count")
        }
        return encoded(JsonObject().apply {
            addProperty("item_id", song.id)
            addProperty("play_count", song.plays)
            addProperty("love_count", song.loves)
        })
    }

    /** The first page of songs matching q; limit (default AppConfig.PAGE_SIZE) songs a page. */
    private fun search(params: Map<String, String>): JsonObject {
        checkClient(params)
        val query = params["q"] ?: throw Failure(400, "no q")
        val limit = params["limit"]?.let { it.toIntOrNull() ?: throw Failure(400, "bad limit") } ?: AppConfig.PAGE_SIZE
        if (limit !in 1..MAX_LIMIT) throw Failure(400, "bad limit")
        return searchPage(query, 0, limit)
    }

    /** The page that a search answer's next token names. */
    private fun searchNext(params: Map<String, String>): JsonObject {
        checkClient(params)
        val token = try {
            JsonParser().parse(String(Base64.getUrlDecoder().decode(params["next"] ?: ""), Charsets.UTF_8)).asJsonObject
        } catch (e: RuntimeException) {
            throw Failure(400, "bad next token")
        }
        val offset = token.number("offset")
        val limit = token.number("limit")
        if (offset < 0 || limit !in 1..MAX_LIMIT) throw Failure(400, "bad next token")
        return searchPage(token.text("q"), offset, limit)
    }

    private fun checkClient(params: Map<String, String>) {
        if (params["client_id"] != settings.get("client_id").asString) throw Failure(403, "bad client_id")
    }

    /** Songs are in catalogue order; next is "" on the last page. */
    private fun searchPage(query: String, offset: Int, limit: Int): JsonObject {
        val found = matching(query)
        val next = if (offset.toLong() + limit < found.size) {
            val token = JsonObject().apply {
                addProperty("q", query)
                addProperty("offset", offset + limit)
                addProperty("limit", limit)
            }
            Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(token).toByteArray(Charsets.UTF_8))
        } else ""
        return JsonObject().apply {
            addProperty("total", found.size)
            addProperty("next", next)
            add("items", songArray(found.drop(offset).take(limit)) { _, _ -> })
        }
    }

    /** Songs whose title and artist hold every word of text, ignoring case. */
    private fun matching(text: String): List<Song> {
        val words = text.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) throw Failure(400, "empty search")
        return songs.filter { song -> "${song.title} ${song.artist}".lowercase().let { s -> words.all { s.contains(it) } } }
    }

    private fun songArray(list: List<Song>, extra: (Song, JsonObject) -> Unit) = JsonArray().apply {
        list.forEach { song ->
            add(JsonObject().apply {
                addProperty("item_id", song.id)
                addProperty("title", song.title)
                addProperty("artist", song.artist)
                addProperty("play_count", song.plays)
                addProperty("love_count", song.loves)
                extra(song, this)
            })
        }
    }

    /** The maker's answer form: the payload's JSON text, Base64-encoded, in the field "data". */
    private fun encoded(payload: JsonObject) = JsonObject().apply { addProperty("data", base64(gson.toJson(payload))) }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    private fun json(element: JsonElement) = gson.toJson(element).toByteArray(Charsets.UTF_8)

    private fun params(raw: String?): Map<String, String> = try {
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { part ->
            val name = part.substringBefore('=')
            URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(part.substringAfter('=', ""), Charsets.UTF_8)
        }
    } catch (e: IllegalArgumentException) {
        throw Failure(400, "bad encoding")
    }

    private fun JsonObject.field(name: String): JsonPrimitive =
        get(name) as? JsonPrimitive ?: throw Failure(400, "no $name")

    private fun JsonObject.text(name: String): String =
        field(name).takeIf { it.isString }?.asString ?: throw Failure(400, "$name is not text")

    private fun JsonObject.number(name: String): Int =
        field(name).takeIf { it.isNumber }?.asInt ?: throw Failure(400, "$name is not a number")

    private fun JsonObject.flag(name: String): Boolean =
        field(name).takeIf { it.isBoolean }?.asBoolean ?: throw Failure(400, "$name is not a boolean")

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        .joinToString("") { "%02x".format(it) }

    /** A mono 16-bit PCM WAV of [samples] zero samples. */
    private fun wavOfSilence(samples: Int): ByteArray {
        val size = samples * 2
        return ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray())
            putInt(16).putShort(1).putShort(1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
            putShort(2).putShort(16).put("data".toByteArray()).putInt(size)
        }.array()
    }

    companion object {
        /** Relative to the project's root, where Maven runs. */
        const val DEFAULT_CATALOGUE = "stubs/app/server/catalogue.json"
        private const val JSON = "application/json; charset=utf-8"
        private const val AUDIO = "/audio/"
        private const val SAMPLE_RATE = 8000
        private const val TOKEN_WINDOW = 300L
        private const val MAX_LIMIT = 100
    }
}
