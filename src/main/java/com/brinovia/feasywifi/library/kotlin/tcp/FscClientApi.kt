/*
 * Client contract: connect to a host port from a chosen local port, disconnect, and send raw
 * bytes.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface FscClientApi {
    fun connect(host: String,servicePort: Int,localPort: Int)
    fun disconnect()
    fun send(data: ByteArray)
}
