/*
 * Checks the two Retrofit clients by pointing AppConfig's base URL at an in-process HTTP server.
 * The server logs each request's method, URI, content type and body, and answers with JSON that
 * echoes the request path. The log lets each test assert exactly what was sent over the wire.
 */
package app.network

import app.network.factory.ServiceFactory
import app.network.live.LiveClient
import app.utils.AppConfig
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class NetworkClientsTest {

    private lateinit var server: HttpServer
    private val requests = mutableListOf<String>()

    @Before
    fun startServer() {
        // Port 0 picks a free port, so the base URL is built from the bound address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests.add("${exchange.requestMethod} ${exchange.requestURI} " +
                    "${exchange.requestHeaders.getFirst("Content-Type")} $body")
            // Echoing the path lets a test see which URL the client actually hit.
            val answer = "{\"path\":\"${exchange.requestURI.path}\"}".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        System.setProperty(AppConfig.BASE_URL_SETTING, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopServer() {
        server.stop(0)
        System.clearProperty(AppConfig.BASE_URL_SETTING)
    }

    @Test
    fun liveClientPostsDatasAndTokenAsAFormToTheLiveEndpoint() {
        val response = LiveClient.get()!!.service!!
            .submitData(AppConfig.ApiEndpoints.liveEndpoint(), "device-1", "a1b2")!!.execute()

        assertEquals(200, response.code())
        // Exactly one POST must arrive, with its two arguments form-encoded as datas and token.
        assertEquals(listOf("POST /live application/x-www-form-urlencoded datas=device-1&token=a1b2"), requests)
    }

    @Test
    fun serviceFactoryFetchesTheJsonAtAUrl() {
        val url = AppConfig.ApiEndpoints.baseUrl + "top.json"

        // The full URL goes both to the factory and to getCall.
        val body = ServiceFactory(url).service!!.getCall(url)!!.execute().body()

        // The JSON answer comes back parsed into a map.
        assertEquals(mapOf("path" to "/top.json"), body)
        // A GET has no content type, hence null, and an empty body, hence the trailing space.
        assertEquals("GET /top.json null ", requests.single())
    }
}
