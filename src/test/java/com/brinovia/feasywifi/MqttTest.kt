/*
 * Tests the MQTT config and session screens against a local broker, without ModuleHarness. Setup
 * makes sure the broker is running and binds it to the application before building MainActivity.
 * It then navigates About → communication → MQTT and checks that the config fragment is current.
 * Waiting polls the main looper in real time, up to 15 s. The tests cover connecting, topic
 * filtering, recovery after the broker drops the client, and the port and broker checks made on
 * connect and on focus loss.
 */
package com.brinovia.feasywifi

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.brinovia.feasywifi.stubs.MqttHost
import com.brinovia.feasywifi.ui.MainActivity
import com.brinovia.feasywifi.ui.mqtt.MQTTConfigFragment
import com.brinovia.feasywifi.ui.mqtt.MQTTFragment
import com.google.android.material.textfield.TextInputLayout
import java.net.ServerSocket
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** MQTT config and session against Debian's mosquitto on 127.0.0.1:61613, through MainActivity's screens. */
@RunWith(RobolectricTestRunner::class)
class MqttTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * The nanoTime suffix keeps client IDs apart between tests. The lost-connection test reuses
     * the ID on purpose to get the app kicked off.
     */
    private val clientId = "mqtt-test-" + System.nanoTime()

    @Before
    fun openConfigScreen() {
        MqttHost.ensureBroker()
        MqttHost.bind(RuntimeEnvironment.getApplication())
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The NavController comes from the nav host fragment, so the test can jump straight to
        // About.
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_container)
                as NavHostFragment).navController
        nav.navigate(R.id.about)
        idle()
        click(R.id.communication_btn)
        click(R.id.mqtt_btn)
        assertTrue(current() is MQTTConfigFragment)
    }

    @After
    fun close() {
        // The guard skips teardown when setup failed before the controller was built.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        idle()
    }

    @Test
    fun goodFieldsConnectAndOpenMqttScreen() {
        connect()
        assertTrue(current() is MQTTFragment)
    }

    @Test
    fun publishedMessageOnSubscribedTopicIsShown() {
        connect()
        // textView19 holds the topic to subscribe to, and button2 subscribes. Only the message on
        // that topic may reach textView20.
        text(R.id.textView19, "feasywifi/in")
        click(R.id.button2)
        publish("feasywifi/other", "not for us")
        publish("feasywifi/in", "hello broker")
        waitUntil("message shown") { field(R.id.textView20).text.contains("hello broker") }
        assertFalse(field(R.id.textView20).text.contains("not for us"))
    }

    @Test
    fun lostConnectionOffersReconnectToTheDefaultBroker() {
        connect()
        // A second client with the same ID makes the broker drop the app's connection.
        val intruder = MqttClient("tcp://127.0.0.1:${MqttHost.PORT}", clientId, MemoryPersistence())
        intruder.connect(MqttConnectOptions())
        try {
            waitUntil("reconnect dialog") { dialogWith("连接断开") != null }
            // The reconnect choice is picked by its exact label inside the dialog that has the
            // disconnect text.
            clickText(dialogWith("连接断开")!!, "重新连接")
            waitUntil("reconnected") {
                activity.supportFragmentManager.findFragmentByTag("connecy") == null
            }
            assertNull(dialogWith("连接失败"))
            text(R.id.textView19, "feasywifi/again")
            click(R.id.button2)
            publish("feasywifi/again", "back again")
            waitUntil("message after reconnect") { field(R.id.textView20).text.contains("back again") }
        } finally {
            // The finally block disconnects the second client even when an assertion fails, so it
            // does not keep the shared ID on the broker.
            intruder.disconnectForcibly(0, 1000)
            intruder.close()
        }
    }

    @Test
    fun wrongPortOrBrokerIsRefusedBeforeConnecting() {
        // 70000 is above 65535, so tapping connect flags the port and no "connect" fragment is
        // added.
        fill(broker = "127.0.0.1", port = "70000")
        click(R.id.connect_btn)
        assertEquals("端口号错误", layout(R.id.port_input_layout).error)
        assertNull(activity.supportFragmentManager.findFragmentByTag("connect"))

        // Focusing the port field clears its error, so the next check sees only the broker error.
        field(R.id.port_ev).requestFocus()
        fill(broker = "localhost")
        click(R.id.connect_btn)
        assertEquals("地址错误", layout(R.id.broker_input_layout).error)
        assertNull(activity.supportFragmentManager.findFragmentByTag("connect"))
        assertTrue(current() is MQTTConfigFragment)
    }

    @Test
    fun stoppedBrokerEndsInFailureDialog() {
        // The socket is closed by use(), so the port it got from the system has no listener when
        // the app tries to connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        fill(broker = "127.0.0.1", port = closedPort.toString())
        click(R.id.connect_btn)
        val alert = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) }
        waitUntil("failure dialog") { alert() != null }
        val message = alert()!!.text.toString()
        // Either of two localized forms of the client library's message is accepted. The same text
        // must appear as the broker field's error.
        assertTrue(message, message in listOf("Unable to connect to server", "无法连接至服务器"))
        assertEquals(message, layout(R.id.broker_input_layout).error)
        assertNull(activity.supportFragmentManager.findFragmentByTag("connect"))
        assertTrue(current() is MQTTConfigFragment)
    }

    @Test
    fun portMustBeInRangeWhenLeavingTheField() {
        // The range is 0–65535 inclusive, and an empty field is an error. The check runs when
        // focus leaves the field.
        for ((port, ok) in listOf("0" to true, "65535" to true, "65536" to false, "" to false)) {
            field(R.id.port_ev).requestFocus()
            text(R.id.port_ev, port)
            field(R.id.broker_ev).requestFocus()
            assertEquals(port, ok, layout(R.id.port_input_layout).error == null)
        }
    }

    @Test
    fun brokerMustBeAnIpv4AddressWhenLeavingTheField() {
        // Only four-part dotted addresses with octets up to 255 and a non-zero first octet pass.
        // Host names such as localhost are refused.
        val cases = listOf("127.0.0.1" to true, "255.255.255.255" to true, "0.1.2.3" to false,
            "256.0.0.1" to false, "10.0.0" to false, "localhost" to false)
        for ((broker, ok) in cases) {
            field(R.id.broker_ev).requestFocus()
            text(R.id.broker_ev, broker)
            field(R.id.port_ev).requestFocus()
            assertEquals(broker, ok, layout(R.id.broker_input_layout).error == null)
        }
    }

    @Test
    fun errorsClearWhenTheirFieldGainsFocus() {
        // With only the password cleared and the other fields as the screen starts, one tap on
        // connect flags all four fields.
        text(R.id.password_ev, "")
        click(R.id.connect_btn)
        val fields = listOf(R.id.client_id_ev to R.id.client_id_input_layout,
            R.id.user_name_ev to R.id.user_name_input_layout,
            R.id.password_ev to R.id.password_input_layout,
            R.id.broker_ev to R.id.broker_input_layout)
        fields.forEach { (_, l) -> assertTrue(layout(l).isErrorEnabled) }
        // Each field clears only its own layout's error on focus.
        for ((f, l) in fields) {
            field(f).requestFocus()
            assertFalse(layout(l).isErrorEnabled)
        }
    }

    @Test
    fun aFieldCorrectedWithoutLeavingItNoLongerBlocksConnecting() {
        fill(broker = "127.0.0.1")
        text(R.id.client_id_ev, "")
        click(R.id.connect_btn)
        assertTrue(layout(R.id.client_id_input_layout).isErrorEnabled)
        connect() // fills the client ID in and taps connect again
    }

    /**
     * The config screen must give way to MQTTFragment and leave no "connect" fragment behind.
     */
    private fun connect() {
        fill(broker = "127.0.0.1")
        click(R.id.connect_btn)
        waitUntil("MQTT screen") { current() is MQTTFragment }
        assertNull(activity.supportFragmentManager.findFragmentByTag("connect"))
    }

    private fun fill(broker: String, port: String = "61613") {
        text(R.id.client_id_ev, clientId)
        text(R.id.user_name_ev, "admin")
        text(R.id.broker_ev, broker)
        text(R.id.port_ev, port)
    }

    private fun publish(topic: String, message: String) {
        text(R.id.textView21, topic)
        text(R.id.textView22, message)
        click(R.id.button3)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * check() throws IllegalStateException naming the awaited condition once 15 s of real time
     * have passed.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * The current screen is the nav host's primary navigation fragment.
     */
    private fun current() = (activity.supportFragmentManager
        .findFragmentById(R.id.nav_host_container) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    private fun field(id: Int): EditText = activity.findViewById(id)

    private fun layout(id: Int): TextInputLayout = activity.findViewById(id)

    private fun text(id: Int, value: String) = field(id).setText(value)

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Unlike the harness version, this returns the views themselves, so a match can be clicked.
     */
    private fun texts(v: View): List<View> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The newest showing dialog with a view whose text equals the given text exactly, or null if
     * there is none.
     */
    private fun dialogWith(text: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && texts(it.window!!.decorView).any { v -> (v as TextView).text == text }
    }

    private fun clickText(dialog: Dialog, text: String) {
        texts(dialog.window!!.decorView).first { (it as TextView).text == text }.performClick()
        idle()
    }
}
