/*
 * Builds argument-free NavDirections for the settings screen's four outgoing actions, each
 * wrapping one action ID from R.id. The private constructor leaves the companion functions as the
 * only way to obtain them.
 */
package com.brinovia.feasywifi.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class SettingFragmentDirections private constructor() {
    companion object {
        fun actionSettingFragmentToBluetoothFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingFragment_to_bluetoothFragment)

        fun actionSettingFragmentToOtaFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingFragment_to_otaFragment)

        fun actionSettingFragmentToDeviceFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingFragment_to_deviceFragment)

        fun actionSettingFragmentToGatewayFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingFragment_to_gatewayFragment)
    }
}
