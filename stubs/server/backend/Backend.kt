// Stand-in for the app's HTTP backend, which can't be had here: a plain server on 127.0.0.1 (the
// JDK's HttpServer) with its state in memory, seeded from seed.json beside it. It answers every
// call with HTTP 200 and the app's envelope {"code", "msg", "message", "data"}; code 0 is success.
// Each feature's endpoints are registered by a file of their own (UserEndpoints, ...).
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An answer with a business error code. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

/** An answer sent as it is, without the envelope (outside services the app calls). */
class Raw(val body: Any?)

/** One request: the query, form and multipart fields, the uploaded files, and the caller. */
class Call(val params: Map<String, String>, val files: Map<String, ByteArray>) {

    fun str(name: String): String = params[name] ?: ""

    fun int(name: String): Int = params[name]?.toIntOrNull() ?: 0

    /** The user the access token belongs to; 2001 when none is sent, 2007 (log out) for one not known. */
    fun user(): MutableMap<String, Any?> {
        if (str("accesstoken").isEmpty()) throw ApiError(2001, "请先登录")
        return Backend.state.tokens[str("accesstoken")]?.let { Backend.state.user(it) } ?: throw ApiError(2007, "请先登录")
    }
}

object Backend {
    val gson: Gson = GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    val state = State()
    private val routes = HashMap<String, (Call) -> Any?>()
    private var server: HttpServer? = null

    /** Where the server answers, once started. */
    var baseUrl = ""
        private set

    /** Starts the server once, on a free port, and gives its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            baseUrl = "http://127.0.0.1:${it.address.port}/"
            UserEndpoints.register()
            ImEndpoints.register()
            AppEndpoints.register()
            LocationEndpoints.register()
            ProfileEndpoints.register()
            GiftEndpoints.register()
            RoomEndpoints.register()
            ChatRoomEndpoints.register()
            MineEndpoints.register()
            MomentEndpoints.register()
            FindEndpoints.register()
            WebEndpoints.register()
            IdentifyEndpoints.register()
            OrderEndpoints.register()
            GameEndpoints.register()
            WatchEndpoints.register()
            VideoEndpoints.register()
            it.createContext("/") { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        return baseUrl
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        val bytes = if (path.startsWith("/uploads/")) {
            state.uploads[path.removePrefix("/uploads/")] ?: ByteArray(0)
        } else {
            val params = HashMap<String, String>()
            val files = HashMap<String, ByteArray>()
            parseQuery(exchange.requestURI.rawQuery, params)
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substringAfter("boundary="), params, files)
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(String(body), params)
            }
            val envelope = try {
                val handler = routes[path] ?: throw ApiError(404, "no such endpoint: $path")
                val data = synchronized(state) { handler(Call(params, files)) }
                if (data is Raw) data.body else mapOf("code" to 0, "msg" to "ok", "message" to "ok", "data" to data)
            } catch (e: ApiError) {
                mapOf("code" to e.code, "msg" to e.message, "message" to e.message, "data" to null)
            }
            gson.toJson(envelope).toByteArray()
        }
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseQuery(query: String?, into: MutableMap<String, String>) {
        query?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val key = URLDecoder.decode(it.substringBefore("="), "UTF-8")
            into[key] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    /** Fields go to params, file parts to files, each under its part name. */
    private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (headers.contains("filename=\"") && content.isNotEmpty()) {
                files[name] = content
            } else {
                params[name] = String(content, Charsets.UTF_8)
            }
        }
    }
}
