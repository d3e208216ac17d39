/*
 * Each request passes through route, which splits the path into segments, URL-decodes the query
 * values and parses any POST body as a JSON object. Unmatched requests get an empty 404, and a
 * thrown exception becomes a 500 carrying its text before the exchange closes. Replies built by
 * json always use HTTP 200 and carry the outcome in code, with null data on rejection. The splash
 * PNG is 90x160, filled with one colour taken from the file name's hash. stop clears the system
 * property only while it still names this server.
 */
package com.brinovia.feasywifi.stubs

import com.brinovia.feasywifi.logic.network.FeasyWiFiNetwork
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO

/**
 * STAND-IN for the app's web server (splash image, agreement URL and pages) and the feedback
 * webhook, which can't be had here; also serves the firmware files of the module's OTA.
 * A small JDK HTTP server on 127.0.0.1. [start] points the app's setting (system property
 * `feasywifi.server`, read by FeasyWiFiNetwork) at it. Routes:
 *  GET  api/splash?app=A                  -> {code, data: {image}}
 *  POST api/protocol?lang=cn|en {app, type} -> {code, data: {url}} for type 1 (user) / 2 (privacy)
 *  GET  agreement/A/T/L.html, splash/A.png, firmware/NAME
 *  POST webhook/send?key=K {msgtype: markdown, markdown: {content}} -> kept in [messages]
 */
class ServerStub private constructor(port: Int) {
    data class Message(val key: String, val content: String)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    /** Markdown messages the webhook accepted, in order. */
    val messages: MutableList<Message> = CopyOnWriteArrayList()
    /** Firmware files served under firmware/NAME. */
    val firmware: MutableMap<String, ByteArray> =
        ConcurrentHashMap(mapOf("feasywifi_v2.bin" to ByteArray(48 * 1024) { (it * 31 + 7).toByte() }))

    companion object {
        const val SETTING = "feasywifi.server"
        private val TITLES = mapOf("cn" to listOf("用户协议", "隐私政策"), "en" to listOf("User agreement", "Privacy policy"))

        /** Starts on [port] (0: a free one; default: the port of the app's setting) and points the setting here. */
        fun start(port: Int = URI(FeasyWiFiNetwork.serverUrl).port): ServerStub =
            ServerStub(port).also {
                it.server.start()
                System.setProperty(SETTING, it.baseUrl)
            }
    }

    init {
        server.createContext("/") { ex ->
            try {
                route(ex)
            } catch (e: Exception) {
                send(ex, 500, "text/plain", e.toString().toByteArray())
            } finally {
                ex.close()
            }
        }
    }

    fun stop() {
        server.stop(0)
        if (System.getProperty(SETTING) == baseUrl) System.clearProperty(SETTING)
    }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/')
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val post = ex.requestMethod == "POST"
        val body = if (post) JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject else null
        when {
            path == listOf("api", "splash") -> {
                val app = query["app"].orEmpty()
                json(ex, if (app.isBlank()) answer(400, null) else answer(200, "image", "${baseUrl}splash/$app.png"))
            }
            path == listOf("api", "protocol") && post -> {
                val type = body!!.get("type")?.asInt ?: 0
                val app = body.get("app")?.asString.orEmpty()
                val lang = query["lang"].orEmpty()
                json(ex, if (app.isBlank() || type !in 1..2 || lang !in TITLES) answer(404, null)
                else answer(200, "url", "${baseUrl}agreement/$app/$type/$lang.html"))
            }
            path.size == 4 && path[0] == "agreement" -> {
                val type = path[2].toIntOrNull() ?: 0
                val lang = path[3].removeSuffix(".html")
                val title = TITLES[lang]?.getOrNull(type - 1)
                if (title == null) send(ex, 404, "text/plain", byteArrayOf())
                else send(ex, 200, "text/html; charset=utf-8",
                    "<html><head><title>$title</title></head><body><h1>$title</h1><p>${path[1]}</p></body></html>".toByteArray())
            }
            path.size == 2 && path[0] == "splash" -> {
                val image = BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB)
                for (x in 0 until 90) for (y in 0 until 160) image.setRGB(x, y, path[1].hashCode() and 0xffffff)
                send(ex, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray())
            }
            path.size == 2 && path[0] == "firmware" -> {
                val bytes = firmware[path[1]]
                if (bytes == null) send(ex, 404, "text/plain", byteArrayOf())
                else send(ex, 200, "application/octet-stream", bytes)
            }
            path == listOf("webhook", "send") && post -> {
                val key = query["key"].orEmpty()
                val content = body!!.getAsJsonObject("markdown")?.get("content")?.asString.orEmpty()
                if (key.isBlank() || body.get("msgtype")?.asString != "markdown" || content.isBlank()) {
                    send(ex, 400, "application/json", """{"errcode":400,"errmsg":"invalid key or message"}""".toByteArray())
                } else {
                    messages.add(Message(key, content))
                    json(ex, JsonObject().apply { addProperty("errcode", 0); addProperty("errmsg", "ok") })
                }
            }
            else -> send(ex, 404, "text/plain", byteArrayOf())
        }
    }

    private fun answer(code: Int, name: String?, value: String? = null) = JsonObject().apply {
        addProperty("code", code)
        add("data", if (name == null) null else JsonObject().apply { addProperty(name, value) })
    }

    private fun json(ex: HttpExchange, obj: JsonObject) =
        send(ex, 200, "application/json; charset=utf-8", obj.toString().toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
