package com.brinovia.feasywifi.ui.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinovia.feasywifi.App

/**
 * Follows the phone's network changes and publishes, through mBroadcastData, the SSID of the Wi-Fi
 * the phone is on. Nothing is published while the phone is on no Wi-Fi, so a typed SSID stays.
 * The Wi-Fi setup screens of both versions read the SSID from here.
 */
class BluetoothViewModel : ViewModel() {

    val mBroadcastData = MutableLiveData<String>()

    private val mContext: Context = App.sContext!!.applicationContext

    private val mWifiManager = mContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateSsid()
        }
    }

    companion object {
        /** Wi-Fi is on and joined to a network whose name is known. */
        fun isWifiConnected(wifiManager: WifiManager): Boolean =
            wifiManager.isWifiEnabled && getSsidString(wifiManager.connectionInfo).isNotEmpty()

        /** The SSID without the quotes Android puts around it; empty when it is unknown. */
        fun getSsidString(info: WifiInfo?): String {
            val ssid = info?.ssid ?: return ""
            if (ssid == WifiManager.UNKNOWN_SSID) return ""
            return ssid.removeSurrounding("\"")
        }
    }

    /** Paired with unregisterReceiver. Publishes the current SSID at once, then on each change. */
    fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        updateSsid()
    }

    fun unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver)
    }

    private fun updateSsid() {
        if (isWifiConnected(mWifiManager)) {
            mBroadcastData.value = getSsidString(mWifiManager.connectionInfo)
        }
    }
}
