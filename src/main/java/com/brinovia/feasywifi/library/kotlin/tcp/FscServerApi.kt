/*
 * Server contract: listen on a port, which is 8080 unless one is given, stop, and send raw bytes.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface FscServerApi {
    fun connect(port: Int = 8080)
    fun disconnect();
    fun send(data: ByteArray)
}
