/*
 * Reply to getProtocol; data.url is the requested agreement's address.
 */
package com.brinovia.feasywifi.logic.model

data class ProtocolResponse(val code: Int, val data: Data) {
    data class Data(val url: String)
}
