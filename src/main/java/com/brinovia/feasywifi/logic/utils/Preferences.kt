/*
 * Wraps one private SharedPreferences file in typed getters and setters on Context. Setters use
 * apply, so the new value is visible to reads at once while the write to disk runs in the
 * background. getStr also falls back to defValue when the stored string is null.
 */
package com.brinovia.feasywifi.logic.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored settings (first-run consent, the scan filter, granted permissions), kept in one
 * SharedPreferences file.
 */
private fun Context.preferences(): SharedPreferences =
    getSharedPreferences("feasywifi", Context.MODE_PRIVATE)

fun Context.getBoolean(key: String, defValue: Boolean): Boolean =
    preferences().getBoolean(key, defValue)

fun Context.putBoolean(key: String, value: Boolean) =
    preferences().edit().putBoolean(key, value).apply()

fun Context.getInt(key: String, defValue: Int): Int = preferences().getInt(key, defValue)

fun Context.putInt(key: String, value: Int) = preferences().edit().putInt(key, value).apply()

fun Context.getStr(key: String, defValue: String): String =
    preferences().getString(key, defValue) ?: defValue

fun Context.putStr(key: String, value: String) = preferences().edit().putString(key, value).apply()
