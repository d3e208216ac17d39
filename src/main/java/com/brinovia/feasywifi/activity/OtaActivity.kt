/*
 * Drives the OTA screen over a Bluetooth link that BluetoothRepository holds. onCreate registers
 * this activity as the repository's view callback and then starts the connection; the connecting
 * dialog stays up until blePeripheralConnected. The buttons only send requests, and the answers
 * come back through the FeasyWiFiCallbacks overrides, each of which moves to the UI thread with
 * runOnUiThread before it touches views. All of them share one ProgressDialog: showProgress opens
 * it for reset and OTA start, onOtaProgress rewrites its text, and showMessage or a disconnect
 * closes it. onDestroy removes the callback and then closes any link that is still open.
 */
package com.brinovia.feasywifi.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentOtaBinding
import com.brinovia.feasywifi.dialog.ConnectingDialogFragment
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks

/**
 * Connects to the "device" extra like BluetoothNetworkActivity, then offers the OTA screen's IP
 * and version queries, upgrade and reset through BluetoothRepository. A disconnect closes it.
 */
class OtaActivity : AppCompatActivity(), FeasyWiFiCallbacks {

    private lateinit var mBinding: FragmentOtaBinding
    private val mConnectingDialog by lazy { ConnectingDialogFragment() }
    /**
     * Created lazily once and then reused, so each showProgress call only replaces the message on
     * the same dialog.
     */
    private val mProgressDialog: ProgressDialog by lazy { ProgressDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = FragmentOtaBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mBinding.header.titleText.text = getString(R.string.title_ota)
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.header.backImg.setOnClickListener { finish() }
        mBinding.header.backTv.setOnClickListener { finish() }

        // Registered before connect is called, so the connection results that call triggers can
        // reach this activity.
        BluetoothRepository.registerViewCallback(this)
        // Without a device extra, nothing connects and no connecting dialog is shown, but the
        // buttons still send their requests.
        intent?.getParcelableExtra<BluetoothDeviceWrapper>("device")?.let { device ->
            mConnectingDialog.show(supportFragmentManager, null)
            BluetoothRepository.connect(device.address)
        }

        mBinding.queryIp.setOnClickListener { BluetoothRepository.getIp() }
        mBinding.queryVer.setOnClickListener { BluetoothRepository.getVersion() }
        mBinding.upgrade.setOnClickListener {
            // Blank input sends no OTA request.
            if (mBinding.ota.text.toString().isNotBlank()) {
                // The text is sent exactly as typed, with any surrounding spaces included.
                BluetoothRepository.startOTA(mBinding.ota.text.toString())
            }
        }
        mBinding.reset.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.reset_tips)
                .setNegativeButton(R.string.pin_cancel, null)
                .setPositiveButton(R.string.reset) { _, _ ->
                    showProgress(getString(R.string.reset_wait))
                    // Nothing here closes the wait dialog; showMessage or
                    // blePeripheralDisconnected dismisses it later.
                    BluetoothRepository.reset()
                }
                .show()
        }
    }

    private fun showProgress(message: String) {
        mProgressDialog.setMessage(message)
        // Tapping outside does not close it; showMessage and blePeripheralDisconnected dismiss it.
        mProgressDialog.setCanceledOnTouchOutside(false)
        mProgressDialog.show()
    }

    private fun showMessage(message: String) {
        // OTA results and errors replace the progress dialog with a plain alert that has an OK
        // button.
        mProgressDialog.dismiss()
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun blePeripheralConnected() {
        runOnUiThread { mConnectingDialog.dismiss() }
    }

    override fun blePeripheralDisconnected() {
        runOnUiThread {
            // The connecting dialog is shown only when a device extra was given, so isAdded skips
            // the dismiss when the dialog never appeared.
            if (mConnectingDialog.isAdded) mConnectingDialog.dismiss()
            mProgressDialog.dismiss()
            Toast.makeText(this, getString(R.string.disconnet), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun ipInformation(ip: String) {
        runOnUiThread { mBinding.ip.setText(ip) }
    }

    override fun versionInformation(version: String) {
        runOnUiThread { mBinding.ver.setText(version) }
    }

    override fun onOtaStartConfig() {
        runOnUiThread { showProgress(getString(R.string.upgrade_message)) }
    }

    override fun onOtaProgress(progress: String) {
        // progress is appended verbatim; for "42" the text becomes the upgrade message followed by
        // "  ( 42% )".
        runOnUiThread { mProgressDialog.setMessage(getString(R.string.upgrade_message) + "  ( " + progress + "% )") }
    }

    override fun onOtaSuccess() {
        runOnUiThread { showMessage(getString(R.string.update_success)) }
    }

    override fun onOtaFailure() {
        runOnUiThread { showMessage(getString(R.string.update_fail)) }
    }

    override fun onOtaNetworkIsNotConfigured() {
        runOnUiThread { showMessage(getString(R.string.ota_tips_dialog)) }
    }

    override fun onDestroy() {
        super.onDestroy()
        BluetoothRepository.unRegisterViewCallback(this)
        // Callbacks are removed first, and the link is closed only when isConnect reports one
        // still open.
        if (BluetoothRepository.isConnect()) {
            BluetoothRepository.disconnect()
        }
    }
}
