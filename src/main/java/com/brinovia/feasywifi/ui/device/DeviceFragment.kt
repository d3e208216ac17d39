/*
 * Shows Bluetooth LE peripherals found by BluetoothRepository in a list, connects to the one the
 * user taps, and opens the settings screen once it connects. onViewCreated registers the fragment
 * as the repository's view callback, drops any live connection, and builds the list. It then
 * either shows a first-run consent dialog or runs the permission flow, and that flow clears the
 * list and starts a scan. Scan callbacks add to or update mDevices, while a 500 ms Timer posts
 * message 1 to mHandler to redraw the whole list. The connect, disconnect and timeout callbacks
 * close the wait dialog and then navigate or show a message. onDestroyView stops the scan,
 * unregisters the callback and cancels the timer.
 */
package com.brinovia.feasywifi.ui.device

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentDeviceBinding
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.logic.utils.getBoolean
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.FirstDialogFragment
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import com.permissionx.guolindev.PermissionX
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceFragment : BaseFragment<FragmentDeviceBinding>(), FeasyWiFiCallbacks {

    /**
     * Scan results in discovery order until the sort button reorders them; the adapter is built
     * over this list, and each add, sort or clear here is followed by a notify call.
     */
    private val mDevices: MutableList<BluetoothDeviceWrapper> = ArrayList()
    /**
     * Built lazily on first use, from initView or a scan callback; the click handler stops the
     * scan before connecting and only connects when Bluetooth is on.
     */
    private val mDeviceAdapter: DeviceAdapter by lazy {
        DeviceAdapter(mDevices).also { adapter ->
            adapter.mOnItemClickListener = { position ->
                BluetoothRepository.stopScan()
                if (BluetoothRepository.isBtEnabled()) {
                    // mWaitDialog is lateinit and is first assigned here on a tap, so the
                    // disconnect and timeout callbacks check isInitialized before touching it.
                    mWaitDialog = LoadDialogFragment(getString(R.string.connecting))
                    mWaitDialog.show(requireActivity().supportFragmentManager, "connect")

                    // The position indexes mDevices directly, so adapter positions must follow the
                    // list order; blePeripheralConnected later reads mDevice's name.
                    mDevice = mDevices[position]
                    BluetoothRepository.connect(mDevice.address)
                } else {
                    mMessageDialog = MessageDialog.Builder(requireContext())
                        .setMessage(getString(R.string.open_bluetooth_tips))
                        .setConfirm(getString(R.string.ok))
                        .show()
                }
            }
        }
    }

    /**
     * Redraws the list when the timer sends message 1. This is how rssi and name changes made in
     * place by blePeripheralFound reach the screen, since that path sends no notify for updates.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private val mHandler =
        Handler(Looper.myLooper() ?: Looper.getMainLooper()) {
            if (it.what == 1) {
                mDeviceAdapter.notifyDataSetChanged()
            }
            false
        }

    lateinit var mWaitDialog: LoadDialogFragment
    lateinit var mFirstDialogFragment: FirstDialogFragment
    private lateinit var mTimer: Timer
    private lateinit var mTimerTask: TimerTask
    var mMessageDialog: BaseDialog? = null
    lateinit var mDevice: BluetoothDeviceWrapper

    /**
     * Skips devices whose name is null. A device already in the list gets its rssi, name and
     * locationName copied onto the stored entry, which keeps its position. A new device is
     * appended and announced at the last index; with 3 entries it is inserted at index 3.
     */
    override fun blePeripheralFound(device: BluetoothDeviceWrapper, record: ByteArray?) {
        super.blePeripheralFound(device, record)
        if (device.name == null) {
            return
        }

        if (mDevices.contains(device)) {
            val index = mDevices.indexOf(device)
            val element = mDevices[index]
            element.rssi = device.rssi
            element.name = device.name
            element.locationName = device.locationName
            return
        }

        mDevices.add(device)
        mDeviceAdapter.notifyItemInserted(mDevices.size - 1)
    }

    /**
     * Runs on Dispatchers.Main through lifecycleScope so the dismiss and navigation happen on the
     * UI thread. It needs mWaitDialog and mDevice, which are set only by an item tap.
     */
    override fun blePeripheralConnected() {
        lifecycleScope.launch(Dispatchers.Main) {
            mWaitDialog.dismiss()
            // The tapped device's name is passed as the argument to the settings screen.
            val action = DeviceFragmentDirections.actionDeviceFragmentToSettingFragment(mDevice.name)
            findNavController().navigate(action)
        }
    }

    /**
     * Shows the failure message only while the wait dialog is visible, that is, while a connect
     * started here is still pending. A disconnect at any other time only closes nothing and shows
     * nothing.
     */
    override fun blePeripheralDisconnected() {
        super.blePeripheralDisconnected()
        lifecycleScope.launch(Dispatchers.Main) {
            if (this@DeviceFragment::mWaitDialog.isInitialized) {
                if (mWaitDialog.isVisible) {
                    mWaitDialog.dismiss()
                    mMessageDialog = MessageDialog.Builder(requireContext())
                        .setMessage(getString(R.string.connection_failed))
                        .setConfirm(getString(R.string.ok))
                        .show()
                }
            }
        }
    }

    /**
     * Uses the same visible-dialog check as blePeripheralDisconnected, but runs on whichever
     * thread delivers the callback, with no switch to Main.
     */
    override fun onConnectTimeout() {
        super.onConnectTimeout()
        if (this::mWaitDialog.isInitialized) {
            if (mWaitDialog.isVisible) {
                mWaitDialog.dismiss()
                mMessageDialog = MessageDialog.Builder(requireContext())
                    .setMessage(getString(R.string.connection_time_out))
                    .setConfirm(getString(R.string.ok))
                    .show()
            }
        }
    }

    /**
     * Stops the scan and unregisters before the timer is cancelled, so no more results or redraw
     * ticks reach this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BluetoothRepository.stopScan()
        BluetoothRepository.unRegisterViewCallback(this)
        // onViewCreated starts a new refresh timer when the view returns.
        mTimer.cancel()
    }

    /** Bluetooth was off when the scan started; once the user turns it on, the scan runs again. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the enable-Bluetooth request sent from initPermission; the scan
        // runs again only when the user accepted.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) BluetoothRepository.startScan(0)
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentDeviceBinding.inflate(inflater, container, false)

    /**
     * The callback is registered before anything else so scan and connection events from the
     * repository reach this fragment. An existing connection is dropped so the list starts with no
     * device linked.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BluetoothRepository.registerViewCallback(this)
        if (BluetoothRepository.isConnect()) {
            BluetoothRepository.disconnect()
        }

        initView()
        initEvent()
        firstIn()

        // A cancelled java.util.Timer cannot schedule tasks again, so each view creation needs a
        // fresh Timer.
        mTimer = Timer()
        // The TimerTask runs on the Timer's own thread, so it only sends a message and leaves the
        // adapter call to mHandler.
        mTimerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(1)
            }
        }
        // First tick after 500 ms, then every 500 ms.
        mTimer.schedule(mTimerTask, 500, 500)
    }

    /**
     * Reads the stored "first" flag. When it is false, the consent dialog is shown: agreeing
     * stores true and closes it, refusing finishes the activity, and the two agreement links open
     * the agreement screen with argument 1 or 2. When the flag is already true, it goes straight
     * to initPermission.
     */
    private fun firstIn() {
        val first = requireContext().getBoolean("first", false)
        mFirstDialogFragment = FirstDialogFragment()
        Log.e(
            TAG,
            "firstIn data -> $first  mFirstDialogFragment.isAdded -> ${mFirstDialogFragment.isAdded}"
        )
        if (!mFirstDialogFragment.isAdded) {
            if (!first) {
                mFirstDialogFragment.onAgree = {
                    mFirstDialogFragment.requireContext().putBoolean("first", true)
                    mFirstDialogFragment.dismiss()
                }
                mFirstDialogFragment.onRefuse = {
                    mFirstDialogFragment.requireActivity().finish()
                }
                mFirstDialogFragment.onUserAgreement = {
                    mFirstDialogFragment.dismiss()
                    mFirstDialogFragment.findNavController().navigate(
                        DeviceFragmentDirections.actionDeviceFragmentToAgreementFragment2(
                            1
                        )
                    )
                }
                mFirstDialogFragment.onPrivacyAgreement = {
                    mFirstDialogFragment.dismiss()
                    mFirstDialogFragment.findNavController().navigate(
                        DeviceFragmentDirections.actionDeviceFragmentToAgreementFragment2(
                            2
                        )
                    )
                }
                // The dialog is shown only when a fragment manager is available.
                fragmentManager?.let { manager ->
                    mFirstDialogFragment.show(manager, "first")
                }
            } else {
                initPermission()
            }
        }
    }

    /**
     * Attaches the lazily built adapter to the recycler and turns the header's two side buttons
     * into sort (left) and filter (right).
     */
    private fun initView() {
        mBinding.header.titleText.text = getString(R.string.setting)
        mBinding.apply {
            deviceRecycler.layoutManager = LinearLayoutManager(context)
            deviceRecycler.adapter = mDeviceAdapter
            header.leftTv.visibility = View.VISIBLE
            header.rightTv.visibility = View.VISIBLE
            header.leftTv.text = getString(R.string.sort)
            header.rightTv.text = getString(R.string.filter)

            foot.settingBtn.setTextColor(Color.parseColor("#18A0CD"))
        }
    }

    private fun initEvent() {
        mBinding.apply {
            // Pull-to-refresh reruns the whole permission flow, which on success clears the list
            // and restarts the scan; the refresh header is closed right away rather than when
            // results arrive.
            refreshableView.setOnRefreshListener {
                initPermission()
                it.closeHeaderOrFooter()
            }
            foot.aboutBtn.setOnClickListener {
                findNavController().navigate(R.id.about)
            }
            foot.communicationBtn.setOnClickListener {
                findNavController().navigate(R.id.communication)
            }
            header.leftTv.setOnClickListener {
                // Sorts by rssi from strongest to weakest, because the comparator passes p1 before
                // p0. For example, rssi values -70, -40, -55 become -40, -55, -70.
                if (mDevices.size > 1) {
                    mDevices.sortWith { p0, p1 ->
                        compareValues(p1.rssi, p0.rssi)
                    }
                }

                mDeviceAdapter.notifyDataSetChanged()
            }
            header.rightTv.setOnClickListener {
                findNavController().navigate(R.id.action_deviceFragment_to_filterFragment)
            }
        }
    }

    /**
     * From Android 12 (API S) on, it asks for fine and coarse location plus BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN; below that, it asks for fine location only. Both branches explain the reason
     * before asking and offer a settings dialog for permanent denials. Both store the outcome
     * under "isAllGranted", and on full grant they ask to enable Bluetooth if needed, clear the
     * list and start a scan.
     */
    private fun initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList, beforeRequest ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        resources.getString(R.string.permission_prompt),

                        resources.getString(R.string.ok),
                        resources.getString(R.string.close)
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        "您需要去应用程序设置当中手动开启位置和蓝牙权限",
                        "去开启",
                        "取消"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        // The grant result is saved on every run, so a later denial overwrites an
                        // earlier true.
                        requireContext().putBoolean("isAllGranted", true)
                        if (!BluetoothRepository.isBtEnabled()) {
                            // Asks the user to enable Bluetooth with request code 1. The scan
                            // below starts without waiting; onActivityResult starts it again.
                            startActivityForResult(
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                1
                            )
                        }
                        // The old results are cleared and the list redrawn before the new scan
                        // starts, so devices from a previous scan do not stay on screen.
                        mDevices.clear()
                        mDeviceAdapter.notifyDataSetChanged()
                        BluetoothRepository.startScan(0)
                    } else {
                        requireContext().putBoolean("isAllGranted", false)
                    }
                }
        } else {
            PermissionX.init(this)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .explainReasonBeforeRequest()
                .onExplainRequestReason { scope, deniedList, beforeRequest ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        resources.getString(R.string.permission_prompt),

                        resources.getString(R.string.ok),
                        resources.getString(R.string.close)
                    )
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(
                        deniedList,
                        "您需要去应用程序设置当中手动开启位置权限",
                        "去开启",
                        "取消"
                    )
                }
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        requireContext().putBoolean("isAllGranted", true)
                        // As in the Android 12 branch, a scan starts right away and
                        // onActivityResult starts it again if the user turns Bluetooth on.
                        if (!BluetoothRepository.isBtEnabled()) {
                            startActivityForResult(
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                                1
                            )
                        }
                        mDevices.clear()
                        mDeviceAdapter.notifyDataSetChanged()
                        BluetoothRepository.startScan(0)
                    } else {
                        requireContext().putBoolean("isAllGranted", false)
                    }
                }
        }

    }

    companion object {
        const val TAG = "DeviceFragment"
    }
}
