/*
 * Tests the device list end to end through ModuleHarness. Each test advertises modules, launches
 * the app past its splash, then reads the list back as (name, RSSI text, bar progress) rows. The
 * tests cover nameless modules, sorting and in-place RSSI updates, the repaint timer across
 * navigation, the name and RSSI filter, and connect outcomes. The last test binds DeviceAdapter
 * rows directly, without the activity. The waits use real time, because the list's timer and the
 * connection run off the main looper.
 */
package com.brinovia.feasywifi

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.Switch
import org.robolectric.RuntimeEnvironment
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.ui.device.DeviceAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Device list, filter, connect, device settings. */
@RunWith(RobolectricTestRunner::class)
class BluetoothTest : ModuleHarness() {

    @Test
    fun listShowsNamedModulesButNotNamelessOnes() {
        module("02:11:22:00:00:01", "Sensor-Hub-A", -55)
        module("02:11:22:00:00:02", null, -40)
        launch()
        // The bar shows RSSI + 100: −55 + 100 = 45. The nameless module gets no row.
        assertEquals(listOf(Triple("Sensor-Hub-A", "RSSI:-55", 45)), rows())
        // The whole window is searched, so the nameless module's address must not appear in any
        // view.
        assertFalse(texts(activity.window.decorView).any { it.contains("02:11:22:00:00:02") })
    }

    @Test
    fun rssiUpdatesInPlaceAndSortPutsTheStrongestFirst() {
        val a = module("02:11:22:00:00:01", "Module-A", -70)
        module("02:11:22:00:00:02", "Module-B", -40)
        launch()
        assertEquals(listOf("Module-A", "Module-B"), rows().map { it.first })
        // left_tv switches the list to strongest first, and the second tap at the end restores the
        // order in which the modules were added.
        click(R.id.left_tv)
        assertEquals(listOf("Module-B", "Module-A"), rows().map { it.first })
        a.rssi = -30
        // The list repaints on its half-second timer (a real thread).
        waitFor { rows().any { it.second == "RSSI:-30" } }
        // Seen again, the same address updates its row instead of adding one.
        assertEquals(listOf(Triple("Module-B", "RSSI:-40", 60), Triple("Module-A", "RSSI:-30", 70)), rows())
        click(R.id.left_tv)
        assertEquals(listOf("Module-A", "Module-B"), rows().map { it.first })

        // Leaving the list for About and coming back leaves no extra repaint timer.
        val timers = { Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("Timer-") } }
        // Timer threads are counted by the "Timer-" name prefix. Three round trips to About must
        // not leave the count above the starting value.
        val before = timers()
        repeat(3) {
            click(R.id.about_btn)
            activity.onBackPressedDispatcher.onBackPressed()
            run(500)
        }
        waitFor { timers() <= before }
        assertTrue(timers() <= before)
    }

    @Test
    fun filterHidesWeakAndWronglyNamedModules() {
        module("02:11:22:00:00:01", "Sensor-Hub-A", -50)
        module("02:11:22:00:00:02", "Sensor-Hub-B", -90)
        module("02:11:22:00:00:03", "Other", -45)
        launch()
        assertEquals(3, rows().size)
        click(R.id.right_tv)
        activity.findViewById<Switch>(R.id.name_switch).performClick()
        activity.findViewById<EditText>(R.id.name_ev).setText("hub")
        val bar = activity.findViewById<SeekBar>(R.id.filter_rssi_sb)
        // x lies 30 % of the way along the track, inside the padding, so a down and up there set
        // progress 30.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * 0.3f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.height / 2f, 0))
        }
        assertEquals(30, bar.progress)
        click(R.id.back_img)
        // Gives the list time to apply the filter. Sensor-Hub-B is too weak at −90 and "Other"
        // lacks "hub". The lower-case "hub" still keeps "Sensor-Hub-A", so the name match ignores
        // case.
        run(1_000)
        assertEquals(listOf("Sensor-Hub-A"), rows().map { it.first })
        // The stored filter is shown again on the filter screen.
        click(R.id.right_tv)
        assertTrue(activity.findViewById<Switch>(R.id.name_switch).isChecked)
        assertEquals(30, activity.findViewById<SeekBar>(R.id.filter_rssi_sb).progress)
    }

    @Test
    fun connectingOpensSettingsNamedAfterTheModuleAndDisconnectShowsMessage() {
        val module = module("02:11:22:00:00:01", "Kitchen-Module", -50)
        launch()
        // "Kitchen-Module" has 14 characters, so the title becomes "Kitchen-Mo" followed by "...".
        connect("Kitchen-Module")
        // Names past 10 characters keep the first 10 and "...".
        assertEquals("Kitchen-Mo...", title())
        assertTrue(module.isConnected)
        // The settings screen asks the module for DNS support.
        assertEquals(listOf("AT+DNS"), module.commands)
        // The dropped link must raise the disconnect dialog, and confirming it returns to the
        // list.
        module.dropLink()
        run(500)
        assertTrue(dialog().contains(activity.getString(R.string.disconnet)))
        tapDialog(R.id.tv_ui_confirm)
        assertEquals(listOf("Kitchen-Module"), rows().map { it.first })
    }

    @Test
    fun refusedAndUnansweredConnectsShowTheirMessages() {
        val refusing = module("02:11:22:00:00:01", "Refusing", -50).apply { refusesConnection = true }
        val silent = module("02:11:22:00:00:02", "Silent", -60).apply { reachable = false }
        launch()
        // The refusing module fails at once with the connection-failed message. The silent one
        // first shows the connecting message.
        connect(refusing.name!!)
        assertTrue(dialog().contains(activity.getString(R.string.connection_failed)))
        tapDialog(R.id.tv_ui_confirm)
        connect(silent.name!!)
        assertTrue(dialog().contains(activity.getString(R.string.connecting)))
        // The unreachable module never answers. After the 1 s inside connect() plus these 9.5 s,
        // the dialog has switched to the timeout text.
        run(9_500)
        assertTrue(dialog().contains(activity.getString(R.string.connection_time_out)))
        assertFalse(silent.isConnected)
    }

    @Test
    fun rssiBarIsClampedToZeroToHundred() {
        // −120 + 100 = −20 clamps to 0, and 5 + 100 = 105 clamps to 100. −70 gives 30, while the
        // text keeps the raw value.
        val devices = mutableListOf(BluetoothDeviceWrapper("a", "AA:00", -120, null),
            BluetoothDeviceWrapper("b", "AA:01", 5, null), BluetoothDeviceWrapper("c", "AA:02", -70, null))
        val adapter = DeviceAdapter(devices)
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val bound = devices.indices.map { i ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }.binding
        }
        assertEquals(listOf(0, 100, 30), bound.map { it.pbRssi.progress })
        assertEquals(listOf("RSSI:-120", "RSSI:5", "RSSI:-70"), bound.map { it.tvRssi.text.toString() })
    }
}
