/*
 * Gives typed NavDirections for the action from the MQTT config screen to the MQTT screen; the
 * class itself cannot be instantiated.
 */
package com.brinovia.feasywifi.ui.mqtt

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class MQTTConfigFragmentDirections private constructor() {
  companion object {
    public fun actionMQTTConfigFragmentToMQTTFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_MQTTConfigFragment_to_MQTTFragment)
  }
}
