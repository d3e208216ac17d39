/*
 * Listener for connection changes and received data; every method has an empty default, so an
 * implementer overrides only what it needs.
 */
package com.brinovia.feasywifi.library.kotlin.tcp

interface FscCallback {
    fun connected() {}
    fun disconnected() {}
    fun packetReceived(strValue: String?, hexString: String?, rawValue: ByteArray?, timestamp: String?) {}
    fun readResponse(strValue: String?, hexString: String?, rawValue: ByteArray?, timestamp: String?) {}
}
