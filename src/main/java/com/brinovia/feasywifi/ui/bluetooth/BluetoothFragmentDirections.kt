/*
 * Builds the navigation action from the Bluetooth screen to the setting screen, packing the
 * disconnect flag and the device name into its arguments Bundle. The private constructor means
 * callers get instances only through the companion factory.
 */
package com.brinovia.feasywifi.ui.bluetooth

import android.os.Bundle
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class BluetoothFragmentDirections private constructor() {
  private data class ActionBluetoothFragmentToSettingFragment(
    val disconnect: Boolean = false,
    val deviceName: String = "Unknown"
  ) : NavDirections {
    override val actionId: Int = R.id.action_bluetoothFragment_to_settingFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("disconnect", this.disconnect)
      result.putString("device_name", this.deviceName)
      return result
    }
  }

  companion object {
    /**
     * If the caller omits them, disconnect is false and the device name is "Unknown".
     */
    fun actionBluetoothFragmentToSettingFragment(disconnect: Boolean = false,
        deviceName: String = "Unknown"): NavDirections =
        ActionBluetoothFragmentToSettingFragment(disconnect, deviceName)
  }
}
