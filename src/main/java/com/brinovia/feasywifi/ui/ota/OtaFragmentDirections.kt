/*
 * Builds the navigation action from the OTA screen to the settings screen, packing a disconnect
 * flag and a device name into the destination's argument Bundle.
 */
package com.brinovia.feasywifi.ui.ota

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class OtaFragmentDirections private constructor() {
  companion object {
    fun actionOtaFragmentToSettingFragment(disconnect: Boolean = false,
        deviceName: String = "Unknown"): NavDirections =
        ActionOtaFragmentToSettingFragment(disconnect, deviceName)
  }

  private data class ActionOtaFragmentToSettingFragment(
    val disconnect: Boolean = false,
    val deviceName: String = "Unknown",
  ) : NavDirections {
    override val actionId: Int = R.id.action_otaFragment_to_settingFragment

    /**
     * Built anew on each read; with the defaults it holds disconnect=false and
     * device_name="Unknown".
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("disconnect", this.disconnect)
        result.putString("device_name", this.deviceName)
        return result
      }
  }
}
