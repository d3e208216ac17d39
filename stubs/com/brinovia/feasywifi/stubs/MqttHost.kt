// Host-side glue for the MQTT jobs, not app code. Under Robolectric nothing binds an app's services:
// bind() creates Paho's real MqttService and hands its binder to every bindService for it, and
// points MQTTRepository's default broker (system property mqtt.broker) at this machine. ensureBroker()
// starts Debian's mosquitto with build/mosquitto.conf (127.0.0.1:61613) when nothing listens there.
package com.brinovia.feasywifi.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

object MqttHost {
    const val HOST = "127.0.0.1"
    const val PORT = 61613

    fun bind(app: Application) {
        if (System.getProperty("mqtt.broker") == null) System.setProperty("mqtt.broker", HOST)
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        val binder = service.onBind(Intent(app, MqttService::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MqttService::class.java), binder)
    }

    fun isListening(port: Int = PORT): Boolean = try {
        Socket().use { it.connect(InetSocketAddress(HOST, port), 500) }
        true
    } catch (e: Exception) {
        false
    }

    fun ensureBroker(conf: File = File("build/mosquitto.conf")) {
        if (isListening()) return
        ProcessBuilder("mosquitto", "-c", conf.absolutePath, "-d").inheritIO().start().waitFor()
        val end = System.currentTimeMillis() + 5000
        while (!isListening()) {
            check(System.currentTimeMillis() < end) { "mosquitto did not start on $HOST:$PORT" }
            Thread.sleep(50)
        }
    }
}
