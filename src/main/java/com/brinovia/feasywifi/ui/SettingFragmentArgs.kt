/*
 * Carries the settings screen's navigation arguments, a device name and a disconnect flag, to and
 * from a Bundle under the keys "device_name" and "disconnect". toBundle and fromBundle share these
 * keys and defaults, so a round trip yields an equal instance.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class SettingFragmentArgs(
    val deviceName: String = "Unknown",
    val disconnect: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("device_name", this.deviceName)
        __result.putBoolean("disconnect", this.disconnect)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SettingFragmentArgs {
            // The class loader is set before any value is read.
            bundle.classLoader = SettingFragmentArgs::class.java.classLoader
            val deviceName: String?
            if (bundle.containsKey("device_name")) {
                deviceName = bundle.getString("device_name")
                // A key that is present but holds null is rejected with an exception, whereas a
                // missing key falls back to "Unknown".
                if (deviceName == null) {
                    throw IllegalArgumentException("Argument \"device_name\" is marked as non-null but was passed a null value.")
                }
            } else {
                deviceName = "Unknown"
            }
            val disconnect: Boolean
            if (bundle.containsKey("disconnect")) {
                disconnect = bundle.getBoolean("disconnect")
            } else {
                disconnect = false
            }
            return SettingFragmentArgs(deviceName, disconnect)
        }
    }
}
