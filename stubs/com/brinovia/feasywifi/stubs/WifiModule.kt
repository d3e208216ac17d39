/*
 * All work is posted to a main-looper Handler, and the advertisement runnable repeats every
 * ADVERTISE_MS but reports only while no open link exists. advertise installs a GATT interceptor
 * whose accept wraps the app's callback in Relay, which records the link and resets notification,
 * MTU (23) and the line buffer on each connect. Written bytes collect until CRLF, and each command
 * is logged, answered and notified in chunks of MTU minus 3 bytes, only after a CCCD descriptor
 * write. A join settles after JOIN_MS, and with DHCP the host part is the address's last byte mod
 * 150 plus 100, so 02:00:00:00:00:01 gets .101.
 */
package com.brinovia.feasywifi.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import org.robolectric.shadows.ShadowBluetoothLeScanner
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlin.concurrent.thread

/**
 * STAND-IN for the Wi-Fi module, a Bluetooth LE device, played over Robolectric's Bluetooth shadows.
 * [advertise] puts it in range: every [ADVERTISE_MS] it hands its advertisement (its name, if any,
 * and [rssi]) to each running BluetoothLeScanner scan. A GATT connection to its [address] finds one
 * service with a write and a notify characteristic. Each line written ("AT+...\r\n") is answered by a
 * notification computed from the module's own state: OK, ERR, or "+KEY=value\r\nOK". It joins only a
 * network of [networks] with that network's password, fetches an OTA image over HTTP, and drops the
 * link after AT+RESET (factory settings) and AT+REBOOT. Everything runs on the main looper.
 */
class WifiModule(val address: String, val name: String?, var rssi: Int) {
    companion object {
        val SERVICE: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val NOTIFY: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val WRITE: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        const val ADVERTISE_MS = 500L
        const val JOIN_MS = 4_000L
        const val FLASH_MS = 300L
        const val DROP_MS = 200L
        private const val OK = "OK"
        private const val ERR = "ERR"
    }

    class Network(val password: String, val subnet: String)

    /** Wi-Fi networks in the module's range, by SSID. */
    val networks = mutableMapOf<String, Network>()
    /** False: a connect attempt gets no answer. */
    var reachable = true
    /** True: a connect attempt is answered with an error. */
    var refusesConnection = false
    /** False: firmware without DNS settings, AT+DNS answers ERR. */
    var supportsDns = true
    var version = "1.0.0"
    /** Every command line received, in order. */
    val commands = mutableListOf<String>()

    var dhcp = true
    var staticIp = ""
    var gateway = ""
    var mask = ""
    var dns = ""
    /** The joined network and the address it holds there. */
    var ssid: String? = null
    var ip = "0.0.0.0"
    private var joinRefused = false
    var profile = 0
    val gatewaySettings = mutableMapOf<String, String>()

    private val handler = Handler(Looper.getMainLooper())
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()
    private var advertising = false
    private var link: BluetoothGatt? = null
    private var appCallback: BluetoothGattCallback? = null
    private var notifying = false
    private var mtu = 23
    private val line = StringBuilder()
    private var join: Runnable? = null

    private val notifyChar = BluetoothGattCharacteristic(NOTIFY,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val writeChar = BluetoothGattCharacteristic(WRITE,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
        addCharacteristic(notifyChar)
        addCharacteristic(writeChar)
    }

    private val advertisement = object : Runnable {
        override fun run() {
            if (!advertising) return
            if (link?.let { Shadow.extract<ShadowBluetoothGatt>(it).isClosed } == true) link = null
            val adapter = adapter
            val scanner = adapter?.bluetoothLeScanner
            if (link == null && adapter?.isEnabled == true && scanner != null) {
                val result = ScanResult(adapter.getRemoteDevice(address), record(), rssi,
                    SystemClock.elapsedRealtimeNanos())
                Shadow.extract<ShadowBluetoothLeScanner>(scanner).activeScans.forEach { scan ->
                    val filters = scan.scanFilters()
                    if (filters.isNullOrEmpty() || filters.any { it.matches(result) }) {
                        scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result)
                    }
                }
            }
            handler.postDelayed(this, ADVERTISE_MS)
        }
    }

    /** Adds a network the module can join. */
    fun addNetwork(ssid: String, password: String, subnet: String = "192.168.1") = apply {
        networks[ssid] = Network(password, subnet)
    }

    /** Puts the module in range and starts advertising. */
    fun advertise() = apply {
        val device = Shadow.extract<ShadowBluetoothDevice>(adapter.getRemoteDevice(address))
        name?.let { device.setName(it) }
        device.setGattConnectionInterceptor { gatt -> accept(gatt) }
        advertising = true
        handler.removeCallbacks(advertisement)
        handler.post(advertisement)
    }

    fun stopAdvertising() {
        advertising = false
    }

    val isConnected get() = link != null

    /** Drops the link, as when the module leaves range or restarts. */
    fun dropLink() {
        link?.let { Shadow.extract<ShadowBluetoothGatt>(it).notifyDisconnection(address) }
    }

    private fun record(): ScanRecord {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        name?.toByteArray()?.let {
            out.write(it.size + 1)
            out.write(0x09)
            out.write(it)
        }
        out.write(byteArrayOf(3, 0x03, 0xF0.toByte(), 0xFF.toByte()))
        return ScanRecord.parseFromBytes(out.toByteArray())
    }

    private fun accept(gatt: BluetoothGatt) {
        if (!reachable) return
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val app = shadow.gattCallback
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notifyChar)
        shadow.setGattCallback(Relay(app))
        handler.post {
            if (refusesConnection) {
                shadow.gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
            } else {
                shadow.notifyConnection(address)
            }
        }
    }

    /** Sits between the phone's GATT client and the app's callback, so the module sees the link. */
    private inner class Relay(private val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link = gatt
                appCallback = app
                notifying = false
                mtu = 23
                line.clear()
            } else if (link == gatt) {
                link = null
            }
            app.onConnectionStateChange(gatt, status, newState)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) =
            app.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) this@WifiModule.mtu = mtu.coerceAtMost(517)
            app.onMtuChanged(gatt, mtu, status)
        }

        @Suppress("DEPRECATION")
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (descriptor.uuid == CCCD) notifying = descriptor.value?.getOrNull(0)?.toInt() != 0
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
            if (c.uuid == WRITE) {
                val bytes = c.value?.clone() ?: byteArrayOf()
                handler.post { written(bytes) }
            }
            app.onCharacteristicWrite(gatt, c, status)
        }
    }

    private fun written(bytes: ByteArray) {
        line.append(String(bytes))
        while (line.contains("\r\n")) {
            val command = line.substring(0, line.indexOf("\r\n"))
            line.delete(0, command.length + 2)
            commands.add(command)
            notify(answer(command))
        }
    }

    @Suppress("DEPRECATION")
    private fun notify(text: String) {
        val gatt = link ?: return
        if (!notifying) return
        val bytes = "$text\r\n".toByteArray()
        val size = mtu - 3
        for (i in bytes.indices step size) {
            val part = bytes.copyOfRange(i, minOf(bytes.size, i + size))
            notifyChar.value = part
            appCallback?.onCharacteristicChanged(gatt, notifyChar, part)
        }
    }

    private fun answer(command: String): String {
        if (!command.startsWith("AT+")) return ERR
        val key = command.removePrefix("AT+").substringBefore("=")
        val value = if (command.contains("=")) command.substringAfter("=") else null
        return when (key) {
            "DHCP" -> when (value) {
                null -> "+DHCP=${if (dhcp) 1 else 0}\r\n$OK"
                "0", "1" -> OK.also { dhcp = value == "1" }
                else -> ERR
            }
            "DNS" -> if (!supportsDns) ERR else if (value == null) "+DNS=$dns\r\n$OK" else address(value) { dns = it }
            "LIP" -> if (value != null) address(value) { staticIp = it } else if (joinRefused) ERR else "+LIP=$ip\r\n$OK"
            "GW" -> address(value) { gateway = it }
            "MASK" -> address(value) { mask = it }
            "WIFI" -> join(value)
            "VER" -> if (value == null) "+VER=$version\r\n$OK" else ERR
            "OTA" -> if (value.isNullOrBlank() || ip == "0.0.0.0") ERR else OK.also { upgrade(value) }
            "RESET" -> OK.also { restore(); handler.postDelayed({ dropLink() }, DROP_MS) }
            "REBOOT" -> OK.also { handler.postDelayed({ dropLink() }, DROP_MS) }
            "PROFILE" -> value?.toIntOrNull()?.takeIf { it in 0..3 }?.let { profile = it; OK } ?: ERR
            "PORT" -> value?.toIntOrNull()?.takeIf { it in 1..65535 }?.let { gatewaySettings[key] = "$it"; OK } ?: ERR
            "TCPCFG" -> value?.substringAfter(",", "")?.toIntOrNull()?.takeIf { it in 1..65535 }
                ?.takeIf { value.substringBefore(",").isNotBlank() }?.let { gatewaySettings[key] = value; OK } ?: ERR
            "BROKER", "CLIENTID", "USERNAME", "MQTTPWD", "SUBTPC", "HTTPCFG" ->
                if (value.isNullOrBlank()) ERR else OK.also { gatewaySettings[key] = value }
            else -> ERR
        }
    }

    private fun address(value: String?, set: (String) -> Unit): String {
        val parts = value?.split(".") ?: return ERR
        if (parts.size != 4 || parts.any { p -> p.toIntOrNull()?.takeIf { it in 0..255 } == null }) return ERR
        set(value)
        return OK
    }

    private fun join(value: String?): String {
        val ssid = value?.substringBefore(",").orEmpty()
        val password = value?.substringAfter(",", "").orEmpty()
        if (ssid.isEmpty() || (!dhcp && staticIp.isEmpty())) return ERR
        join?.let { handler.removeCallbacks(it) }
        this.ssid = null
        ip = "0.0.0.0"
        joinRefused = false
        join = object : Runnable {
            override fun run() {
                val network = networks[ssid]
                when {
                    network == null -> handler.postDelayed(this, JOIN_MS) // not in range: keeps looking
                    network.password != password -> joinRefused = true
                    else -> {
                        this@WifiModule.ssid = ssid
                        val host = address.substringAfterLast(":").toInt(16) % 150 + 100
                        ip = if (dhcp) "${network.subnet}.$host" else staticIp
                    }
                }
            }
        }.also { handler.postDelayed(it, JOIN_MS) }
        return OK
    }

    /** Fetches the image, then writes it block by block, reporting +OTA=<percent>, then +OTA=OK or +OTA=ERR. */
    private fun upgrade(url: String) {
        thread(isDaemon = true, name = "module-ota") {
            val image = try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    connectTimeout = 5_000
                    readTimeout = 5_000
                    if (responseCode == 200) inputStream.use { it.readBytes() } else null
                }
            } catch (e: Exception) {
                null
            }
            handler.post {
                if (image == null || image.isEmpty()) {
                    notify("+OTA=ERR")
                    return@post
                }
                val block = (image.size + 9) / 10
                var written = 0
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        written = minOf(image.size, written + block)
                        if (written < image.size) {
                            notify("+OTA=${written * 100 / image.size}")
                            handler.postDelayed(this, FLASH_MS)
                        } else {
                            version = url.substringAfterLast("/").substringBeforeLast(".")
                            notify("+OTA=100")
                            notify("+OTA=OK")
                        }
                    }
                }, FLASH_MS)
            }
        }
    }

    private fun restore() {
        join?.let { handler.removeCallbacks(it) }
        dhcp = true
        staticIp = ""
        gateway = ""
        mask = ""
        dns = ""
        ssid = null
        ip = "0.0.0.0"
        joinRefused = false
        profile = 0
        gatewaySettings.clear()
    }
}
