/*
 * Drives Wi-Fi provisioning of a BLE peripheral. It connects to the device passed in the intent,
 * sends the SSID and password the user typed, then polls the device for its IP address until a
 * reply or a timeout ends the attempt. The BLE packet callback parses each reply: a "+LIP=" reply
 * with a non-zero address means success, "ERR" means failure, and the first "OK" after sending
 * credentials opens a cancellable progress dialog. Two runnables posted to one main-looper Handler
 * share the ip and firstData fields with the callback. A view model broadcast fills the SSID field
 * from the phone's current Wi-Fi connection.
 */
package com.brinovia.feasywifi.activity

import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brinovia.feasywifi.App
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.base.BaseActivity
import com.brinovia.feasywifi.dialog.ConnectingDialogFragment
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.library.ble.FscBleCentralCallbacksImp
import com.brinovia.feasywifi.ui.bluetooth.BluetoothViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BluetoothNetworkActivity : BaseActivity() {

    lateinit var mDevice: BluetoothDeviceWrapper
    private var mResultDialog: AlertDialog? = null
    private val mProgressDialog: ProgressDialog by lazy { ProgressDialog(this) }
    val mConnectingDialog by lazy { ConnectingDialogFragment() }
    private val mWifiManager by lazy { applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    private val mNetViewModel by lazy { ViewModelProvider(this)[BluetoothViewModel::class.java] }
    /**
     * Set true on each Yes click and cleared by the first "OK" packet, so only one OK per attempt
     * opens the progress dialog.
     */
    var firstData = false
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 5000 ms, so once started it keeps asking the device for its IP until
     * it is removed from mHandler; the Yes button first starts it after 3000 ms.
     */
    var mPollIp: Runnable = object : Runnable {
        override fun run() {
            getFscBle()?.getIp()
            mHandler.postDelayed(this, 5000)
        }
    }
    /**
     * Holds the address from the last non-zero "+LIP=" reply. It is reset to empty on each Yes
     * click, so a result from an earlier attempt does not count.
     */
    var ip = ""
    /**
     * Runs 60000 ms after the Yes click if no packet branch has removed it. It stops polling and
     * reports on ip: still empty means no usable "+LIP=" reply arrived, so failure is shown.
     */
    var mConfigTimeout: Runnable = object : Runnable {
        override fun run() {
            mHandler.removeCallbacks(mPollIp)
            if (ip == "") {
                showDialog(false)
            } else {
                showDialog(true)
            }
        }
    }

    companion object {
        private const val TAG = "BluetoothNetworkActivit"
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth_network
    }

    override fun initView() {
        findViewById<TextView>(R.id.titleText).text = getString(R.string.title_bluetooth)
        findViewById<ImageView>(R.id.backImg).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { finish() }
        }
        getFscBle()?.let { fscBle ->
            // Set message callbacks.
            fscBle.setCallbacks(object : FscBleCentralCallbacksImp() {
                // The connecting dialog shown before connect() stays up until the peripheral
                // reports a connection here.
                override fun blePeripheralConnected(
                    gatt: BluetoothGatt?,
                    device: BluetoothDevice?
                ) {
                    super.blePeripheralConnected(gatt, device)
                    mConnectingDialog.dismiss()
                }

                override fun blePeripheralDisconnected(
                    gatt: BluetoothGatt?,
                    device: BluetoothDevice?,
                    isPinError: Boolean
                ) {
                    // A disconnect at any stage stops IP polling, closes every open dialog and
                    // finishes the activity.
                    super.blePeripheralDisconnected(gatt, device, isPinError)
                    mHandler.removeCallbacks(mPollIp)
                    mConnectingDialog.dismiss()
                    if (mProgressDialog.isShowing) {
                        mProgressDialog.dismiss()
                    }
                    mResultDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@BluetoothNetworkActivity,
                        getString(R.string.disconnet),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }

                override fun packetReceived(
                    device: BluetoothDevice?,
                    strValue: String?,
                    hexString: String?,
                    rawValue: ByteArray?
                ) {
                    super.packetReceived(device, strValue, hexString, rawValue)
                    strValue?.let { value ->
                        if (value.contains("+LIP=")) {//判断配网是否成功
                            val ips = value.split("=")
                            val ipLines = ips[1].split("\r\n")
                            // An all-zero address only logs. Polling and the timeout keep running,
                            // so the device gets more chances to report a real address.
                            if (ipLines[0] == "0.0.0.0") {
                                Log.d(TAG, "packetReceived: 失败")
                            } else {
                                Log.d(TAG, "packetReceived: 成功")
                                ip = ipLines[0]
                                showDialog(true)
                                mHandler.removeCallbacks(mPollIp)
                                mHandler.removeCallbacks(mConfigTimeout)
                            }
                        } else if (value.contains("ERR")) {
                            // An error reply ends the attempt at once and cancels both pending
                            // runnables.
                            showDialog(false)
                            mHandler.removeCallbacks(mPollIp)
                            mHandler.removeCallbacks(mConfigTimeout)
                        } else if (value.contains("OK")) { // 判断是否配网指令，如果是，会回复个OK
                            if (firstData) {
                                firstData = false
                                // The progress dialog is set up and shown through runOnUiThread,
                                // so this view work runs on the main thread whatever thread
                                // delivers the packet. Cancelling it, or pressing its Cancel
                                // button, disconnects, stops both runnables and closes the screen.
                                runOnUiThread {
                                    mProgressDialog.setMessage(getString(R.string.configuring_message))
                                    mProgressDialog.setCanceledOnTouchOutside(false)
                                    mProgressDialog.setOnCancelListener {
                                        getFscBle()?.disconnect()
                                        mHandler.removeCallbacks(mPollIp)
                                        mHandler.removeCallbacks(mConfigTimeout)
                                        finish()

                                    }
                                    mProgressDialog.setButton(
                                        AlertDialog.BUTTON_NEGATIVE,
                                        getText(android.R.string.cancel)
                                    ) { _, _ ->
                                        getFscBle()?.disconnect()
                                        mHandler.removeCallbacks(mPollIp)
                                        mHandler.removeCallbacks(mConfigTimeout)
                                        finish()
                                    }
                                    mProgressDialog.show()
                                }
                            }
                        } else {
                            Log.e(TAG, "initView: ")
                        }
                    }

                }

            })
            // The target device comes from the "device" extra. If that extra is absent, no
            // connection is attempted and the connecting dialog is never shown.
            intent?.getParcelableExtra<BluetoothDeviceWrapper>("device")?.let { device ->
                mDevice = device
                mConnectingDialog.show(supportFragmentManager, null)
                fscBle.connect(device.address)
            }
        }

        mNetViewModel.registerReceiver()
        // Each broadcast from the view model re-reads the current Wi-Fi connection and overwrites
        // the SSID field, but only while Wi-Fi is connected.
        mNetViewModel.mBroadcastData.observe(this, Observer {
            // Update WiFi SSID.
            if (BluetoothViewModel.isWifiConnected(mWifiManager)) {
                val ssidView = findViewById<EditText>(R.id.ssid)
                ssidView.setText(BluetoothViewModel.getSsidString(mWifiManager.connectionInfo))
            }
        })

        findViewById<Button>(R.id.yes).setOnClickListener {
            //获取到点击后，禁用，防止多次点击
            findViewById<Button>(R.id.yes).isEnabled = false
            ip = ""
            firstData = true
            //获取ssid和密码
            getFscBle()?.setNetwork(
                findViewById<EditText>(R.id.ssid).text.toString(),
                findViewById<EditText>(R.id.password).text.toString()
            )
            //获取ip
            mHandler.removeCallbacks(mPollIp)
            // Removing the poll first keeps only one polling chain per attempt. The first IP
            // request goes out 3 seconds after the credentials, and the whole attempt is capped at
            // 60 seconds.
            mHandler.postDelayed(mPollIp, 3000)
            mHandler.postDelayed(mConfigTimeout, 60000)
        }
    }

    /**
     * Shows the outcome from any path: the IP reply, an ERR reply or the timeout. The ip field
     * fills the message format. OK disconnects and closes the activity. The coroutine runs in the
     * activity's lifecycle scope, so it does no UI work after destruction.
     */
    private fun showDialog(isSuccess: Boolean) {
        lifecycleScope.launch {
            mProgressDialog.dismiss()
            mResultDialog = AlertDialog.Builder(this@BluetoothNetworkActivity)
                .setMessage(getString(if (isSuccess) R.string.configure_result_success_item else R.string.configure_result_failed, ip))
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    getFscBle()?.disconnect()
                    dialog.dismiss()
                    finish()
                }
                .show()
            mResultDialog?.setCanceledOnTouchOutside(false)
            // Re-enables Yes and clears firstData, so a new attempt can start if the result dialog
            // is dismissed without pressing OK.
            launch(Dispatchers.Main) {
                findViewById<Button>(R.id.yes).isEnabled = true
                firstData = false
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver that the view model registered in initView. The BLE link is
        // closed only when it is still reported as connected.
        mNetViewModel.unregisterReceiver()
        if (getFscBle()?.isConnect() == true) {
            getFscBle()?.disconnect()
        }
    }
}
