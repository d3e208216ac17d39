@file:JvmName("SettingFragmentKt")

package com.brinovia.feasywifi.fragment

/**
 * Values for the "type" intent extra. They must stay distinct.
 */
val BLUETOOTH = 0

val CONFIG = 1

val OTA = 2
