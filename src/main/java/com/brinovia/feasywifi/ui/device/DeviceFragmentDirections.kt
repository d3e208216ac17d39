/*
 * Builds navigation actions that leave the device screen. Three actions are built: one to settings
 * with a device name and a disconnect flag, one to the filter screen with no arguments, and one to
 * the agreement screen with an integer type. The constructor is private, so callers use the
 * companion factories. Each action's Bundle keys must match the argument names the destination
 * reads.
 */
package com.brinovia.feasywifi.ui.device

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brinovia.feasywifi.R

class DeviceFragmentDirections private constructor() {
  private data class ActionDeviceFragmentToSettingFragment(
    val deviceName: String = "Unknown",
    val disconnect: Boolean = false,
  ) : NavDirections {
    override val actionId: Int = R.id.action_deviceFragment_to_settingFragment

    /**
     * A new Bundle is built on every read, so the defaults apply when values are omitted:
     * actionDeviceFragmentToSettingFragment("X") yields device_name "X" and disconnect false.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("device_name", this.deviceName)
        result.putBoolean("disconnect", this.disconnect)
        return result
      }
  }

  private data class ActionDeviceFragmentToAgreementFragment2(
    val agreementType: Int = 0,
  ) : NavDirections {
    override val actionId: Int = R.id.action_deviceFragment_to_agreementFragment2

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("agreement_type", this.agreementType)
        return result
      }
  }

  companion object {
    public fun actionDeviceFragmentToSettingFragment(deviceName: String = "Unknown",
        disconnect: Boolean = false): NavDirections =
        ActionDeviceFragmentToSettingFragment(deviceName, disconnect)

    public fun actionDeviceFragmentToFilterFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_deviceFragment_to_filterFragment)

    public fun actionDeviceFragmentToAgreementFragment2(agreementType: Int = 0): NavDirections =
        ActionDeviceFragmentToAgreementFragment2(agreementType)
  }
}
