package com.brinovia.feasywifi.logic.model

/**
 * Asks the server for an agreement of [type] (1 user agreement, 2 privacy policy) of [app].
 */
data class ProtocolParams(val app: String, val type: Int)
