/*
 * Builds navigation directions out of the gateway screen: one action with no arguments, and one
 * that packs a disconnect flag and a device name into a Bundle. Callers go through the companion
 * factories, since the constructor and the argument-carrying class are private.
 */
package com.brinovia.feasywifi.ui.gateway

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class GatewayFragmentDirections private constructor() {
  private data class ActionBluetoothFragmentToSettingFragment(
    val disconnect: Boolean = false,
    val deviceName: String = "Unknown"
  ) : NavDirections {
    override val actionId: Int = R.id.action_bluetoothFragment_to_settingFragment

    /**
     * As a getter, each read builds a new Bundle, so a caller changing it leaves this object
     * untouched.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("disconnect", this.disconnect)
        result.putString("device_name", this.deviceName)
        return result
      }
  }

  companion object {
    fun actionGatewayFragmentToDeviceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_gatewayFragment_to_deviceFragment)

    /**
     * With no arguments this yields disconnect false and device name "Unknown".
     */
    fun actionBluetoothFragmentToSettingFragment(disconnect: Boolean = false,
        deviceName: String = "Unknown"): NavDirections =
        ActionBluetoothFragmentToSettingFragment(disconnect, deviceName)
  }
}
