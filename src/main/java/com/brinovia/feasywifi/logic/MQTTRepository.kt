/*
 * Keeps one shared MQTT client and relays its events to registered listeners. connect builds a
 * fresh client and options and returns at once, and this object, acting as both message callback
 * and connect listener, later reports success, failure, lost connections and arriving messages to
 * each listener in mCallbacks. publish, subscribe and disconnect all act on the client from the
 * latest connect, so connect must run first. Publishing and subscribing both use QoS 2.
 */
package com.brinovia.feasywifi.logic

import android.util.Log
import com.brinovia.feasywifi.App
import com.brinovia.feasywifi.logic.interfaces.MQTTCallbacks
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

object MQTTRepository : MqttCallback, IMqttActionListener {
    private const val TAG = "MQTTRepository"
    private var mqttAndroidClient: MqttAndroidClient? = null
    private var mIMqttToken: IMqttToken? = null
    private var mMqttConnectOptions: MqttConnectOptions? = null
    /**
     * Listeners are notified in registration order, and registerViewCallback keeps each one in the
     * list at most once.
     */
    private val mCallbacks: MutableList<MQTTCallbacks> = ArrayList()


    fun registerViewCallback(callback: MQTTCallbacks) {
        if (mCallbacks.contains(callback)) {
            return
        }
        mCallbacks.add(callback)
    }

    fun unRegisterViewCallback(callback: MQTTCallbacks) {
        mCallbacks.remove(callback)
    }


    /**
     * The call only starts the connection; the outcome arrives later through onSuccess or
     * onFailure.
     */
    fun connect(
        // The host setting mqtt.broker (a system property) points the default broker elsewhere.
        broker: String = System.getProperty("mqtt.broker") ?: "192.168.0.140",
        port: String = "61613",
        clientId : String = "55555555555",
        username: String = "admin",
        password: String = "password"
    ) {
        val uri = "tcp://${broker}:${port}"

        // Each call builds a new client; the previous one first gives up its service binding and
        // callbacks.
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient = MqttAndroidClient(App.sContext, uri, clientId)
        // Lost connections and arriving messages come back to this object, which passes them on to
        // mCallbacks.
        mqttAndroidClient?.setCallback(this)
        mMqttConnectOptions = MqttConnectOptions()
        mMqttConnectOptions?.isCleanSession = true // 设置是否清除缓存
        mMqttConnectOptions?.connectionTimeout = 10 // 设置超时时间，单位：秒
        mMqttConnectOptions?.keepAliveInterval = 20 // 心跳包发送间隔，单位：秒
        mMqttConnectOptions?.userName = username // 用户名
        mMqttConnectOptions?.password = password.toCharArray() // 密码
        // The token is kept so that subscribe can read its topics later.
        mIMqttToken = mqttAndroidClient!!.connect(mMqttConnectOptions, null, this)
    }

    fun publish(topic: String = "tourist_enter", message: String) {
        try {
            // The client is dereferenced with !!, so connect must have run first; the message goes
            // out with QoS 2 and is not retained.
            mqttAndroidClient!!.publish(topic, message.toByteArray(), 2, false)
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun subscribe(topic: String = "tourist_enter") {
        val qos = 2
        try {
            // Drops every topic the stored token lists before subscribing to the new one.
            mIMqttToken?.topics?.forEach {
                mqttAndroidClient?.unsubscribe(it)

            }
            mqttAndroidClient!!.subscribe(topic, qos)
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun disconnect() {
        mqttAndroidClient?.disconnect()
    }

    /**
     * 连接断开时执行
     */
    override fun connectionLost(cause: Throwable?) {
        Log.e(TAG, "connectionLost: 断开连接")
        // Listeners are only told of the loss; nothing here reconnects.
        mCallbacks.forEach {
            it.onDisconnect()
        }
    }

    /**
     * 接收消息时执行
     */
    override fun messageArrived(topic: String?, message: MqttMessage) {
        val msg = message.payload
        // The payload is decoded with the platform default charset only for logging; listeners
        // still get the raw message.
        Log.i(TAG, "收到消息： " + String(msg))
        Log.e(TAG, "messageArrived: 收到消息")
        mCallbacks.forEach {
            it.onMessageArrived(topic, message)
        }
    }

    /**
     * Delivery confirmations for published messages are ignored.
     */
    override fun deliveryComplete(token: IMqttDeliveryToken?) {}

    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Log.e(TAG, "onSuccess: 连接成功")
        mCallbacks.forEach {
            it.onConnect()
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Log.e(TAG, "onSuccess: 连接失败")
        // Releases the failed client's service binding, the same release connect performs before
        // replacing the client.
        mqttAndroidClient?.unregisterResources()
        mCallbacks.forEach {
            it.onFailure(asyncActionToken, exception)
        }
    }
}
