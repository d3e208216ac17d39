package com.brinovia.feasywifi.utils

import android.content.Context
import com.brinovia.feasywifi.logic.utils.getBoolean
import com.brinovia.feasywifi.logic.utils.getInt
import com.brinovia.feasywifi.logic.utils.getStr
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.logic.utils.putInt
import com.brinovia.feasywifi.logic.utils.putStr

/**
 * Reads and writes one setting through the logic.utils preference helpers; the type of the
 * default (or of the value) picks the helper. Other types are not stored.
 */
object SettingConfigUtil {
    fun getData(context: Context, key: String, defaultValue: Any): Any = when (defaultValue) {
        is Boolean -> context.getBoolean(key, defaultValue)
        is Int -> context.getInt(key, defaultValue)
        is String -> context.getStr(key, defaultValue)
        else -> defaultValue
    }

    fun saveData(context: Context, key: String, value: Any) {
        when (value) {
            is Boolean -> context.putBoolean(key, value)
            is Int -> context.putInt(key, value)
            is String -> context.putStr(key, value)
        }
    }
}
