// Stand-in for the app's cloud side: one local HTTP server on 127.0.0.1 (port: system property localbackend.port,
// default 8642) with two faces over one Store: the app's REST backend (RestApi) and the sign-in service (SignIn).
// main() starts it for the start command; tests start it in-process.
package localbackend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class LocalBackend private constructor(val store: Store, private val server: HttpServer) {
    private val api = RestApi(store)
    private val signIn = SignIn(store)

    val port: Int get() = server.address.port

    /** Every line the server wrote, the "sent" verification codes among them. */
    val log: List<String> get() = synchronized(store) { store.log.toList() }

    /** Makes every issued id and access token expired (refresh tokens last until sign-out). */
    fun expireTokens() = store.expireTokens()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            val uri = exchange.requestURI
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val query = uri.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }.orEmpty()
            synchronized(store) {
                if (uri.path.contains("/mypropane/"))
                    200 to api.handle(exchange.requestMethod, uri.path, query, exchange.requestHeaders.getFirst("Authorization"), body)
                else
                    200 to signIn.handle(uri.path, body)
            }
        } catch (e: AuthError) {
            400 to obj("error" to e.name, "message" to e.message)
        } catch (e: Exception) {
            store.log("Local backend error: $e")
            500 to obj("message" to e.toString())
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Loads the seed and starts serving on 127.0.0.1. */
        fun start(port: Int = Integer.getInteger("localbackend.port", 8642)): LocalBackend {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val backend = LocalBackend(Store.load(), server)
            server.createContext("/") { backend.handle(it) }
            server.start()
            backend.store.log("Local backend listening on http://127.0.0.1:${backend.port}")
            return backend
        }
    }
}

fun main() {
    LocalBackend.start()
}
