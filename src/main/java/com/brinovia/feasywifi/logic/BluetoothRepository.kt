/*
 * Drives the Wi-Fi module over the BLE layer and passes its events on to every registered
 * FeasyWiFiCallbacks. Requests go out through command, which builds "AT+NAME[=value]\r\n" and
 * records lastAtCommand. Replies come back through mBleCallbacks to received, which parses "+KEY="
 * lines and uses lastAtCommand to tell an OTA OK or ERR from other replies. setNetwork, received
 * and the timeout runnables share mConfiguring and mPolling, and endConfig is the only place that
 * clears them along with the posted poll and timeout.
 */
package com.brinovia.feasywifi.logic

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brinovia.feasywifi.App
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.library.ble.FscBleCentralApi
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp
import com.brinovia.feasywifi.library.ble.FscBleCentralCallbacksImp
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.logic.utils.getBoolean
import com.brinovia.feasywifi.logic.utils.getInt
import com.brinovia.feasywifi.logic.utils.getStr
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one link to the Wi-Fi module, over the app's BLE layer. Screens register for its events;
 * it applies the stored scan filter, gives up a connect that takes too long, sends the module's AT
 * commands (one per AtCommand value) and turns the replies into events.
 */
object BluetoothRepository {
    private const val TAG = "BluetoothRepository"
    /**
     * How long connect waits for blePeripheralConnected before mConnectTimeout disconnects and
     * reports onConnectTimeout.
     */
    const val CONNECT_TIMEOUT = 10_000L
    const val CONFIG_TIMEOUT = 60_000L
    /**
     * Delay from the module's OK to setNetwork until the first address poll; later polls follow
     * every IP_POLL.
     */
    private const val FIRST_IP_POLL = 3_000L
    private const val IP_POLL = 5_000L

    /**
     * Shared BLE instance; startScan and connect both set mBleCallbacks on it again, so its events
     * reach this object.
     */
    private val mFscBle: FscBleCentralApi = FscBleCentralApiImp.getInstance()
    /**
     * Copy-on-write, so a callback may register or unregister while forEach walks the list,
     * without a ConcurrentModificationException.
     */
    private val mCallbacks = CopyOnWriteArrayList<FeasyWiFiCallbacks>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** The last AT command sent; NONE after a raw send. */
    @Volatile
    var lastAtCommand = AtCommand.NONE

    /** Whether the module answered the DNS query, so the DNS field is offered. */
    var mSupportsDNS = false

    /**
     * Cached DHCP state, updated by the setter and by +DHCP= replies in received.
     */
    private var mDhcp = true

    /** Reading asks the module its DHCP state (it answers +DHCP=<0|1>); setting sends it. */
    var dhcp: Boolean
        get() {
            // The reply arrives later, so this returns the value cached from an earlier reply or
            // set, not the answer to this query.
            command(AtCommand.GET_DHCP)
            return mDhcp
        }
        set(value) {
            mDhcp = value
            command(AtCommand.SET_DHCP, if (value) "1" else "0")
        }

    var ip = ""
        set(value) {
            field = value
            command(AtCommand.SET_IP, value)
        }
    var gw = ""
        set(value) {
            field = value
            command(AtCommand.SET_GW, value)
        }
    var mask = ""
        set(value) {
            field = value
            command(AtCommand.SET_MASK, value)
        }
    var dns = ""
        set(value) {
            field = value
            command(AtCommand.SET_DNS, value)
        }

    /**
     * True from setNetwork until endConfig; received reports success or failure only while it is
     * set.
     */
    @Volatile
    private var mConfiguring = false
    /**
     * Keeps a second OK during configuration from starting a second poll chain.
     */
    private var mPolling = false
    /**
     * Reposts itself every IP_POLL until endConfig removes it; received checks each +LIP= reply.
     */
    private val mPollIp = object : Runnable {
        override fun run() {
            getIp()
            handler.postDelayed(this, IP_POLL)
        }
    }
    private val mConfigTimeout = Runnable {
        Log.e(TAG, "setNetwork: no address within a minute")
        endConfig()
        mCallbacks.forEach { it.failure() }
    }
    /**
     * Removed when the link comes up or goes down, on disconnect and on a new connect, so it fires
     * only for an attempt still pending after CONNECT_TIMEOUT.
     */
    private val mConnectTimeout = Runnable {
        mFscBle.disconnect()
        mCallbacks.forEach { it.onConnectTimeout() }
    }

    private val mBleCallbacks = object : FscBleCentralCallbacksImp() {
        override fun blePeripheralFound(device: BluetoothDeviceWrapper, rssi: Int, scanRecord: ByteArray?) {
            if (passesFilter(device)) {
                mCallbacks.forEach { it.blePeripheralFound(device, scanRecord) }
            }
        }

        override fun blePeripheralConnected(gatt: BluetoothGatt?, device: BluetoothDevice?) {
            handler.removeCallbacks(mConnectTimeout)
            mCallbacks.forEach { it.blePeripheralConnected() }
        }

        override fun blePeripheralDisconnected(gatt: BluetoothGatt?, device: BluetoothDevice?, isPinError: Boolean) {
            // A drop during setNetwork cancels polling and the config timeout and reports only
            // blePeripheralDisconnected, not failure.
            handler.removeCallbacks(mConnectTimeout)
            endConfig()
            mCallbacks.forEach { it.blePeripheralDisconnected() }
        }

        override fun packetReceived(device: BluetoothDevice?, strValue: String?, hexString: String?, rawValue: ByteArray?) {
            // Null text is dropped; hexString and rawValue are not used.
            strValue?.let { received(it) }
        }

        override fun packetSend(device: BluetoothDevice?, strValue: String?, rawValue: ByteArray?) {
            strValue?.let { text -> mCallbacks.forEach { it.packetSend(text) } }
        }
    }

    fun registerViewCallback(callbacks: FeasyWiFiCallbacks) {
        // A callback already present is not added twice, so it gets each event once.
        if (!mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks)
        }
    }

    fun unRegisterViewCallback(callbacks: FeasyWiFiCallbacks) {
        mCallbacks.remove(callbacks)
    }

    fun isBtEnabled() = mFscBle.isBtEnabled

    /** Scans for ms milliseconds; 0 scans until stopScan. The BLE layer reports to this object again. */
    fun startScan(ms: Int) {
        mFscBle.setCallbacks(mBleCallbacks)
        mFscBle.startScan(ms)
    }

    fun stopScan() = mFscBle.stopScan()

    fun connect(address: String) {
        // Removing first keeps a single pending timeout, so a second connect restarts the window
        // instead of adding another one.
        handler.removeCallbacks(mConnectTimeout)
        handler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT)
        mFscBle.setCallbacks(mBleCallbacks)
        mFscBle.connect(address)
    }

    fun isConnect() = mFscBle.isConnect

    fun disconnect() {
        handler.removeCallbacks(mConnectTimeout)
        mFscBle.disconnect()
    }

    fun send(bytes: ByteArray) {
        // Raw bytes are no AT command; NONE keeps a later OK or ERR from being taken as an OTA
        // reply.
        lastAtCommand = AtCommand.NONE
        mFscBle.send(bytes)
    }

    fun getDNS() = command(AtCommand.GET_DNS)

    fun getIp() {
        // Uses the BLE layer's own address query rather than command, but still marks GET_IP.
        lastAtCommand = AtCommand.GET_IP
        mFscBle.getIp()
    }

    fun getVersion() = command(AtCommand.GET_VERSION)

    fun startOTA(url: String) = command(AtCommand.OTA, url)

    /** Restores the module's factory settings; it then drops the link. */
    fun reset() = command(AtCommand.RESET)

    /**
     * Hands the module a network. After its OK the module's address is asked every few seconds:
     * one other than 0.0.0.0 is success, an ERR or a minute without one is failure.
     */
    fun setNetwork(ssid: String, password: String) {
        // Clears an earlier configuration's poll and timeout first, so only one window runs.
        endConfig()
        mConfiguring = true
        handler.postDelayed(mConfigTimeout, CONFIG_TIMEOUT)
        lastAtCommand = AtCommand.SET_NETWORK
        mFscBle.setNetwork(ssid, password)
    }

    private fun command(command: AtCommand, value: String? = null) {
        // A get and a set share the module's name: GET_DHCP sends "AT+DHCP", and SET_DHCP with "1"
        // sends "AT+DHCP=1".
        val name = when (command) {
            AtCommand.GET_DHCP, AtCommand.SET_DHCP -> "DHCP"
            AtCommand.GET_DNS, AtCommand.SET_DNS -> "DNS"
            AtCommand.GET_IP, AtCommand.SET_IP -> "LIP"
            AtCommand.SET_GW -> "GW"
            AtCommand.SET_MASK -> "MASK"
            AtCommand.SET_NETWORK -> "WIFI"
            AtCommand.GET_VERSION -> "VER"
            AtCommand.OTA -> "OTA"
            AtCommand.RESET -> "RESET"
            // NONE sends nothing and leaves lastAtCommand unchanged.
            AtCommand.NONE -> return
        }
        lastAtCommand = command
        mFscBle.send("AT+$name${value?.let { "=$it" } ?: ""}\r\n".toByteArray())
    }

    private fun endConfig() {
        mConfiguring = false
        mPolling = false
        handler.removeCallbacks(mPollIp)
        handler.removeCallbacks(mConfigTimeout)
    }

    private fun passesFilter(device: BluetoothDeviceWrapper): Boolean {
        // Without an app context no filter can be read, so every device passes.
        val context = App.sContext ?: return true
        // Devices weaker than the stored minimum are dropped. With nothing stored the limit is
        // -100, so rssi -101 is dropped and -100 passes.
        if (device.rssi < context.getInt("rssiValue", -100)) {
            return false
        }
        // With the switch on, a device passes only if its locationName or name contains the stored
        // text, ignoring case; a device with neither never passes.
        if (context.getBoolean("nameSwitch", false)) {
            val name = context.getStr("nameValue", "")
            return listOfNotNull(device.locationName, device.name).any {
                it.contains(name, ignoreCase = true)
            }
        }
        return true
    }

    /** The value of a "+KEY=value" reply line. */
    private fun replyValue(text: String, key: String) =
        text.substringAfter(key).substringBefore("\r\n").trim()

    private fun received(text: String) {
        // Read once, so the whole reply is judged against the command that was last when it
        // arrived.
        val last = lastAtCommand
        mCallbacks.forEach { it.packetReceived(text) }
        when {
            text.contains("+LIP=") -> {
                val ip = replyValue(text, "+LIP=")
                mCallbacks.forEach { it.ipInformation(ip) }
                if (mConfiguring && ip != "0.0.0.0") {
                    endConfig()
                    mCallbacks.forEach { it.success(ip) }
                }
            }
            // Any value other than 1 reads as off.
            text.contains("+DHCP=") -> mDhcp = replyValue(text, "+DHCP=") == "1"
            text.contains("+VER=") -> {
                val version = replyValue(text, "+VER=")
                mCallbacks.forEach { it.versionInformation(version) }
            }
            // OK and ERR end the upgrade; any other value, such as 45, is passed on as progress
            // text.
            text.contains("+OTA=") -> when (val state = replyValue(text, "+OTA=")) {
                "OK" -> mCallbacks.forEach { it.onOtaSuccess() }
                "ERR" -> mCallbacks.forEach { it.onOtaFailure() }
                else -> mCallbacks.forEach { it.onOtaProgress(state) }
            }
            // ERR is looked for before OK, so a reply holding both counts as an error.
            text.contains("ERR") -> when {
                // An ERR that answers neither OTA nor a running configuration goes no further than
                // packetReceived.
                last == AtCommand.OTA -> mCallbacks.forEach { it.onOtaNetworkIsNotConfigured() }
                mConfiguring -> {
                    endConfig()
                    mCallbacks.forEach { it.failure() }
                }
            }
            // Matches OK anywhere in the text.
            text.contains("OK") -> when {
                last == AtCommand.OTA -> mCallbacks.forEach { it.onOtaStartConfig() }
                // Only an OK to setNetwork starts polling, and only once, because mPolling stays
                // set until endConfig.
                mConfiguring && last == AtCommand.SET_NETWORK && !mPolling -> {
                    mPolling = true
                    handler.postDelayed(mPollIp, FIRST_IP_POLL)
                }
            }
        }
    }
}
