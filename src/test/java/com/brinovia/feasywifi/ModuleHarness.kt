package com.brinovia.feasywifi

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.stubs.ServerStub
import com.brinovia.feasywifi.stubs.WifiModule
import com.brinovia.feasywifi.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the app from its launcher with stand-in modules in range, and reads what its screens show. */
abstract class ModuleHarness {
    lateinit var server: ServerStub
    private var controller: ActivityController<MainActivity>? = null
    val activity get() = controller!!.get()

    @Before
    fun setUpHost() {
        server = ServerStub.start(0)
        val app = RuntimeEnvironment.getApplication()
        app.putBoolean("first", true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun tearDownHost() {
        BluetoothRepository.disconnect()
        controller?.pause()?.stop()?.destroy()
        run(100)
        server.stop()
    }

    fun module(address: String, name: String?, rssi: Int) = WifiModule(address, name, rssi).advertise()

    /** Starts the launcher and lets the splash pass to the device list. */
    fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        run(6_500)
    }

    /** Lets ms of main-looper time pass, giving background threads real time between steps. */
    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(100, left)))
            left -= 100
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the condition holds (at most 10 s of real time). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) run(100)
    }

    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun title() = activity.findViewById<TextView>(R.id.title_text).text.toString()

    /** The texts of the dialog on top, if one shows. */
    fun dialog(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    fun tapDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        run(500)
    }

    /** The rows of the device list as (name, RSSI text, bar progress). */
    fun rows(): List<Triple<String, String, Int>> {
        val list = activity.findViewById<RecyclerView>(R.id.device_recycler)
        return (0 until list.childCount).map { list.getChildAt(it) }.map {
            Triple(it.findViewById<TextView>(R.id.tv_name).text.toString(),
                it.findViewById<TextView>(R.id.tv_rssi).text.toString(),
                it.findViewById<android.widget.ProgressBar>(R.id.pb_rssi).progress)
        }
    }

    /** Taps the listed module and waits for the link. */
    fun connect(name: String) {
        val list = activity.findViewById<RecyclerView>(R.id.device_recycler)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text == name }.performClick()
        run(1_000)
    }

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        run(500)
    }
}
