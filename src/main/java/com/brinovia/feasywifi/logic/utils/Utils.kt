/*
 * Reads the running app's own version name through the package manager, returning null when the
 * lookup fails.
 */
package com.brinovia.feasywifi.logic.utils

import android.content.Context
import android.content.pm.PackageManager

fun Context.versionName(): String? {
    var versionName: String? = null
    val pm = this.packageManager
    try {
        val pi = pm.getPackageInfo(this.packageName, 0)
        versionName = pi.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return versionName
}
