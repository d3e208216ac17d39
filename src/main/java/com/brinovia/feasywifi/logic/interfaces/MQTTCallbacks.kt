package com.brinovia.feasywifi.logic.interfaces

import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Events MQTTRepository hands to its registered screens. Each has an empty default, so a screen
 * overrides only the ones it needs.
 */
interface MQTTCallbacks {
    fun onConnect() {}

    fun onDisconnect() {}

    fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {}

    fun onMessageArrived(topic: String?, message: MqttMessage?) {}
}
