package com.brinovia.feasywifi.activity

/**
 * firstIn() uses the key "wifi_first" and does not read this constant.
 */
const val KEY_APP_FIRST_RUN = "firstRun"
