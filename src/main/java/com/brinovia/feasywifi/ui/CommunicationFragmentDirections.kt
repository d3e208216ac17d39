/*
 * Holds a typed NavDirections factory for the single action leaving the communication screen,
 * toward MQTT configuration, with no arguments.
 */
package com.brinovia.feasywifi.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brinovia.feasywifi.R

class CommunicationFragmentDirections private constructor() {
  public companion object {
    public fun actionCommunicationFragmentToMQTTConfigFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_communicationFragment_to_MQTTConfigFragment)
  }
}
