/*
 * Enumerates the AT command kinds, from network settings through version, OTA and reset.
 */
package com.brinovia.feasywifi.logic

enum class AtCommand {
    NONE,
    GET_DHCP,
    SET_DHCP,
    GET_DNS,
    SET_DNS,
    GET_IP,
    SET_IP,
    SET_GW,
    SET_MASK,
    SET_NETWORK,
    GET_VERSION,
    OTA,
    RESET
}
