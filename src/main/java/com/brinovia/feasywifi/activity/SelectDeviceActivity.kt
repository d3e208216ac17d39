/*
 * Lists nearby Bluetooth LE devices found by a scan and opens a follow-up screen for the one the
 * user taps. Two cards prompt the user to turn on Bluetooth and GPS. initReceiver sets them from
 * the current state, and BluetoothReceiver and GPSReceiver keep them in step as broadcasts arrive.
 * A scan starts only when the cards' visibility shows the relevant hint hidden, so the cards act
 * as the state these paths share. Found devices go into mDevices, which the adapter built in
 * onResume reads directly, so every change to that list is followed by a notify call.
 */
package com.brinovia.feasywifi.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinovia.feasywifi.App
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.adapter.SelectDeviceAdapter
import com.brinovia.feasywifi.base.BaseActivity
import com.brinovia.feasywifi.fragment.BLUETOOTH
import com.brinovia.feasywifi.fragment.OTA
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.library.ble.FscBleCentralCallbacksImp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class SelectDeviceActivity : BaseActivity() {
    companion object {
        private const val TAG = "SelectDeviceActivity"
        /**
         * Default for EXTRA_STATE; it equals none of the four handled adapter states, so a
         * broadcast lacking the extra falls into the else branch of BluetoothReceiver.
         */
        private const val DEFAULT_VALUE_BLUETOOTH = 1000
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_device
    }

    /**
     * Shared by the scan callback, the sort button, the refresh handler and the adapter; the
     * adapter holds this same list, so it is changed in place and never reassigned.
     */
    private val mDevices: MutableList<BluetoothDeviceWrapper> = mutableListOf()

    private val mBluetoothReceiver: BluetoothReceiver by lazy { BluetoothReceiver() }
    private val mBluetoothIntentFilter: IntentFilter by lazy {
        IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
    }

    private val mGPSReceiver: GPSReceiver by lazy { GPSReceiver() }
    private val mGPSIntentFilter: IntentFilter by lazy {
        // Both actions route to GPSReceiver, which rereads the GPS provider instead of the intent,
        // so either action gives the same update.
        IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION).apply {
            addAction(LocationManager.MODE_CHANGED_ACTION)
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.titleText).text = getString(R.string.title_select_device)

        findViewById<ImageView>(R.id.backImg).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.menuText).run {
            visibility = View.VISIBLE
            text = getString(R.string.sort)
            setOnClickListener {
                // Strongest signal first
                if (mDevices.size > 1) {
                    // Comparing o1 = -40 with o2 = -70 gives -70 - (-40) = -30, a negative result,
                    // so the -40 device sorts ahead.
                    mDevices.sortWith { o1, o2 -> o2.rssi - o1.rssi }
                }
                this@SelectDeviceActivity.findViewById<RecyclerView>(R.id.devices_list).adapter?.notifyDataSetChanged()
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Empties the list so the new scan repopulates it from scratch; the whole-set
                    // notify below keeps the adapter in step with the cleared list, and the header
                    // closes at once without waiting for the scan.
                    mDevices.clear()
                    getFscBle()?.startScan(3000)
                    this@SelectDeviceActivity.findViewById<RecyclerView>(R.id.devices_list).adapter?.notifyDataSetChanged()
                    refreshLayout.closeHeaderOrFooter()
                }

            })
        }

        findViewById<TextView>(R.id.bluetooth_enable).setOnClickListener {
            // Request code 1, and 2 below, is not read in this class; the cards change through
            // BluetoothReceiver and GPSReceiver when the system broadcasts the new state.
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).let { intent ->
                startActivityForResult(intent, 1)
            }
        }
        findViewById<TextView>(R.id.gps_enable).setOnClickListener {
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).let { intent ->
                startActivityForResult(intent, 2)
            }
        }
        findViewById<TextView>(R.id.gps_more).setOnClickListener {
            AlertDialog.Builder(this).run {
                setTitle(getString(R.string.gps_more_title))
                setMessage(getString(R.string.gps_more_text_bluetooth))
                setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                }
                show()
            }
        }
        // Registered once here and released in onDestroy, so a resume adds no second registration.
        registerReceiver(mBluetoothReceiver, mBluetoothIntentFilter)
        registerReceiver(mGPSReceiver, mGPSIntentFilter)
        // Sets both cards from the present state and may start the first scan; it runs after
        // registration, so the receivers are already listening.
        initReceiver()
    }

    private fun initReceiver() {
        // A missing BLE object counts as Bluetooth off, so the Bluetooth card stays shown and no
        // scan starts from here.
        val isBluetoothOpen =
            getFscBle()?.isBtEnabled ?: false
        findViewById<CardView>(R.id.bluetooth).run {
            visibility = if (isBluetoothOpen) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        val locationManager =
            App.sContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        findViewById<CardView>(R.id.gps).run {
            visibility = if (isGpsOpen) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        // Scan only once both the Bluetooth and the GPS hints are hidden
        if (findViewById<CardView>(R.id.gps).visibility == View.GONE
            && findViewById<CardView>(R.id.bluetooth).visibility == View.GONE
        ) {
            getFscBle()?.startScan(3000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Both receivers are registered in initView.
        unregisterReceiver(mBluetoothReceiver)
        unregisterReceiver(mGPSReceiver)
    }

    override fun onResume() {
        super.onResume()

        getFscBle()?.apply {
            // Callbacks are set again on each resume, so this object fills the list whichever
            // screen ran before.
            setCallbacks(object : FscBleCentralCallbacksImp() {
                override fun blePeripheralFound(
                    device: BluetoothDeviceWrapper,
                    rssi: Int,
                    scanRecord: ByteArray?
                ) {
                    // A device is skipped if its address is already listed; a report with rssi 127
                    // is also skipped whenever the list holds at least one entry. With an empty
                    // list nothing matches, so the first report is always added.
                    val listFind = mDevices.filter { device.address == it.address || device.rssi == 127 }
                    if (listFind.isNotEmpty())
                        return
                    this@SelectDeviceActivity.mDevices.add(device)
                    // Only the new last row is notified, matching the append just above.
                    this@SelectDeviceActivity.findViewById<RecyclerView>(R.id.devices_list).adapter?.notifyItemInserted(this@SelectDeviceActivity.mDevices.size - 1)
                }
            })

            startScan(3000)

            findViewById<RecyclerView>(R.id.devices_list).run {
                layoutManager = LinearLayoutManager(this@SelectDeviceActivity)
                // A fresh adapter over mDevices is built on every resume; it shares the list, so
                // there is no copy to keep in sync.
                val adapter = SelectDeviceAdapter(mDevices).apply {
                    mOnItemClickListener = { position ->
                        stopScan()
                        intent?.let {
                            // The "type" extra picks the next screen and falls back to BLUETOOTH
                            // when absent; any other value opens nothing, though the scan has
                            // already been stopped.
                            when (it.getIntExtra(
                                "type",
                                BLUETOOTH
                            )) {
                                BLUETOOTH -> {
                                    Intent(
                                        this@SelectDeviceActivity,
                                        BluetoothNetworkActivity::class.java
                                    ).run {
                                        // The tapped wrapper is sent under "device"; position
                                        // indexes mDevices, the same list the adapter displays.
                                        putExtra("device", mDevices[position])
                                        startActivity(this)
                                    }
                                }
                                OTA -> {
                                    Intent(
                                        this@SelectDeviceActivity,
                                        OtaActivity::class.java
                                    ).run {
                                        putExtra("device", mDevices[position])
                                        startActivity(this)
                                    }
                                }
                            }
                        }
                    }
                }

                this.adapter = adapter
            }
        }
    }

    inner class BluetoothReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                val state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    DEFAULT_VALUE_BLUETOOTH
                )
                when (state) {
                    BluetoothAdapter.STATE_ON -> {
                        findViewById<CardView>(R.id.bluetooth).run {
                            visibility = View.GONE
                            // Bluetooth turning on starts a scan only when the GPS card is already
                            // hidden, the same rule initReceiver applies.
                            if (this@SelectDeviceActivity.findViewById<CardView>(R.id.gps).visibility == View.GONE) {
                                getFscBle()?.startScan(3000)
                            }
                        }
                    }
                    BluetoothAdapter.STATE_TURNING_ON -> {
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        findViewById<CardView>(R.id.bluetooth).run {
                            visibility = View.VISIBLE
                        }
                    }
                    // The scan stops as the adapter begins turning off, before STATE_OFF shows the
                    // card again.
                    BluetoothAdapter.STATE_TURNING_OFF -> {
                        getFscBle()?.stopScan()
                    }
                    else -> {
                        // Any other value, including DEFAULT_VALUE_BLUETOOTH, is only logged and
                        // leaves the cards unchanged.
                        Log.i("BlueToothError", "蓝牙状态未知")
                    }
                }
            }
        }
    }

    inner class GPSReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val locationManager =
                context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The provider state is read fresh on each broadcast, so repeated or out-of-order
            // broadcasts still leave the card matching the current setting.
            val isGpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            findViewById<CardView>(R.id.gps).run {
                visibility = if (isGpsOpen) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
            // This scan check reads only the Bluetooth card, so it runs after the GPS card update
            // whether that card was just hidden or shown.
            if (findViewById<CardView>(R.id.bluetooth).visibility == View.GONE) {
                getFscBle()?.startScan(3000)
            }
        }
    }
}
