// Stand-in for the shop backend: a small HTTP server on the JDK's com.sun.net.httpserver that
// answers every path of net/ServiceApi.kt from in-memory state seeded from stubserver/seed.json.
package stubserver

import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.Executors

/** One request: the path without the leading slash and every parameter merged into [q]. */
class Req(val path: String, val q: JsonObject) {
    fun has(k: String) = q.has(k) && !q.get(k).isJsonNull
    fun s(k: String): String {
        val e = q.get(k) ?: return ""
        return if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString else e.toString()
    }
    fun i(k: String, def: Int = 0): Int = s(k).trim().toDoubleOrNull()?.toInt() ?: def
    fun d(k: String): Double = s(k).trim().toDoubleOrNull() ?: 0.0
    fun obj(k: String): JsonObject = q.get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun list(k: String): List<JsonObject> =
        q.get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: listOf()
    /** The userId sent by the app; the app sends "null" or "123" when nobody is logged in. */
    val userId: String get() = s("userId").let { if (it == "null" || it == "123") "" else it }
}

typealias Handler = (Req) -> Any

object BackendServer {
    private const val KEY = "stubserver.BackendServer"
    lateinit var db: Db
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    private val routes: Map<String, Handler> by lazy { accountRoutes() + catalogRoutes() + shopRoutes() + orderRoutes() + cutRoutes() }

    /** Starts once per JVM (also across class loaders); the state is seeded on the first start only. */
    fun start(port: Int = 8089): BackendServer {
        synchronized(System.getProperties()) {
            if (System.getProperties()[KEY] != null) return this
            db = Db.load()
            val srv = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            srv.createContext("/") { handle(it) }
            srv.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stubserver").apply { isDaemon = true } }
            srv.start()
            System.getProperties()[KEY] = arrayOf(Runnable { synchronized(this) { db = Db.load() } }, Runnable { srv.stop(0) })
        }
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun hooks(): Array<Runnable>? = System.getProperties()[KEY] as Array<Runnable>?

    /** Seeds the state again from seed.json. */
    fun reset() {
        hooks()?.get(0)?.run()
    }

    fun stop() {
        synchronized(System.getProperties()) {
            hooks()?.get(1)?.run()
            System.getProperties().remove(KEY)
        }
    }

    private fun handle(ex: HttpExchange) {
        val answer: Pair<Int, String> = try {
            val path = ex.requestURI.path.trimStart('/')
            val q = JsonObject()
            val raw = ex.requestURI.rawQuery
            if (raw != null) params(raw, q)
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            if (type.contains("x-www-form-urlencoded")) params(text, q)
            else if (text.isNotBlank()) runCatching { JsonParser.parseString(text) }.getOrNull()
                ?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()?.forEach { q.add(it.key, it.value) }
            val h = routes[path]
            if (h == null) Pair(404, gson.toJson(mapOf("code" to "404", "msg" to "no such path: $path")))
            else Pair(200, gson.toJson(synchronized(this) { h(Req(path, q)) }))
        } catch (e: Exception) {
            e.printStackTrace()
            Pair(500, gson.toJson(mapOf("code" to "500", "msg" to e.toString(), "ret" to 0, "errmsg" to e.toString())))
        }
        respond(ex, answer.first, answer.second)
    }

    private fun respond(ex: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json;charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Adds a=b&c=d pairs to [q]; a "params" value holding JSON is spread into [q]. */
    private fun params(raw: String, q: JsonObject) {
        raw.split('&').filter { it.isNotEmpty() }.forEach { pair ->
            val k = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val v = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            val json: JsonElement? = if (k == "params") runCatching { JsonParser.parseString(v) }.getOrNull() else null
            if (json != null && json.isJsonObject) json.asJsonObject.entrySet().forEach { q.add(it.key, it.value) }
            else q.addProperty(k, v)
        }
    }
}

// ---- answer helpers shared by the handler files ----

fun ok(msg: String = "成功") = BaseResponseEntity("0000", msg)
fun fail(msg: String) = BaseResponseEntity("1001", msg)
fun retFail(msg: String) = BaseResponseTwoEntity(0, msg)

val db: Db get() = BackendServer.db

fun money(v: Double): String = String.format(Locale.US, "%.2f", v)
fun price(v: Double): String = if (v == Math.floor(v)) v.toLong().toString() else money(v)

/** One page of [all]; [pageNo] counts from 1 unless [zeroBased]. A page size of 0 means 10. */
fun <T> page(all: List<T>, pageNo: Int, pageSize: Int, zeroBased: Boolean = false): List<T> {
    val size = if (pageSize <= 0) 10 else pageSize
    val index = if (zeroBased) pageNo.coerceAtLeast(0) else (pageNo - 1).coerceAtLeast(0)
    return all.drop(index * size).take(size)
}

fun pages(total: Int, pageSize: Int): Int {
    val size = if (pageSize <= 0) 10 else pageSize
    return (total + size - 1) / size
}

/** Great-circle distance in kilometres. */
fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = 6371.0
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2)
    return 2 * r * Math.asin(Math.sqrt(a))
}

/** Runs the stand-in alone on 127.0.0.1:8089 until the process is stopped. */
fun main() {
    BackendServer.start()
    println("stub backend listening on http://127.0.0.1:8089/")
    Thread.currentThread().join()
}
