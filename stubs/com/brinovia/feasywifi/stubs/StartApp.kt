// The start (build/start): the host's part and no more. It starts the HTTP stand-in and the MQTT
// broker, puts two Wi-Fi module stand-ins (and one without a name) in range, launches ui.MainActivity
// under Robolectric from the manifest and runs the main looper through the splash to the device list.
// The user agreed to the first-run agreement in an earlier run. It taps nothing; it prints the screen's texts and saves a PNG of it to target/start/device_list.png.
package com.brinovia.feasywifi.stubs

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cat.ereza.customactivityoncrash.provider.CaocInitProvider
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.ui.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = ServerStub.start()
        MqttHost.ensureBroker()
        MqttHost.bind(app)
        Robolectric.setupContentProvider(CaocInitProvider::class.java)
        // A returning user: the first-run agreement was accepted in an earlier run.
        app.putBoolean("first", true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        WifiModule("02:00:00:00:00:01", "WiFi-Module-1", -48).addNetwork("HomeWiFi", "12345678").advertise()
        WifiModule("02:00:00:00:00:02", "Sensor-Hub", -71).advertise()
        WifiModule("02:00:00:00:00:03", null, -60).advertise()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS)
        val root = activity.window.decorView
        println("== ${activity.title}")
        printTexts(root)

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start/device_list.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen saved to ${png.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
