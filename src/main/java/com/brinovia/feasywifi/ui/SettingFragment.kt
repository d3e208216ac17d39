/*
 * Shows the settings screen for one device. The header shows the device name from the navigation
 * arguments. Three rows open the bluetooth, OTA and gateway screens, and the back controls pop the
 * back stack. The fragment registers itself as a BluetoothRepository callback in onViewCreated,
 * then calls getDNS, whose reply arrives in packetReceived and sets the repository's mSupportsDNS
 * flag. A disconnect shows a one-button message dialog whose confirm returns to the previous
 * screen; the disconnect may come as an argument or through blePeripheralDisconnected. The
 * callback is removed in onDestroyView.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentSettingBinding
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingFragment : BaseFragment<FragmentSettingBinding>(), FeasyWiFiCallbacks {

    /**
     * Assigned by both disconnect paths; each new dialog replaces the previous reference.
     */
    private var mMessageDialog: BaseDialog? = null

    private val nav: SettingFragmentArgs by navArgs()

    /**
     * Lazy, so navArgs is read only on first use, once the fragment has its arguments; a missing
     * key yields "Unknown".
     */
    private val mDeviceName: String by lazy { nav.deviceName }

    /**
     * True when the screen is opened after the link has already dropped, which makes onViewCreated
     * show the disconnect dialog at once.
     */
    private val mDisconnect: Boolean by lazy { nav.disconnect }

    companion object {
        const val TAG = "SettingFragment"
    }

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentSettingBinding {
        return FragmentSettingBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before getDNS so that the reply can reach packetReceived; onDestroyView
        // undoes this.
        BluetoothRepository.registerViewCallback(this)
        if (mDisconnect) {
            // Runs in lifecycleScope, so it is cancelled with the fragment; the catch absorbs
            // failures such as requireContext throwing when the fragment is no longer attached.
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    mMessageDialog = MessageDialog.Builder(requireContext())
                        .setMessage(getString(R.string.disconnet))
                        // 确定按钮文本
                        .setConfirm(getString(R.string.ok))
                        .setCancel(null)
                        .setListener(object : MessageDialog.OnListener {

                            override fun onConfirm(dialog: BaseDialog?) {
                                // Confirming leaves this screen, since the device it configures is
                                // no longer connected.
                                findNavController().popBackStack()
                            }

                            override fun onCancel(dialog: BaseDialog?) {

                            }
                        })
                        .show()

                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        initView()
        initEvent()

        // Called last, after the views and the callback are in place; the answer comes back
        // asynchronously through packetReceived.
        BluetoothRepository.getDNS()
    }

    private fun initView() {
        mBinding.header.titleText.text =
            if (mDeviceName.length > 10) {
                mDeviceName.substring(0,10) + "..."
            } else mDeviceName
        mBinding.header.backGroup.visibility = View.VISIBLE
    }

    private fun initEvent() {
        mBinding.bluetoothCrv.setOnClickListener {
            findNavController().navigate(R.id.action_settingFragment_to_bluetoothFragment)
        }

        mBinding.otaCrv.setOnClickListener {
            findNavController().navigate(R.id.action_settingFragment_to_otaFragment)
        }

        mBinding.gatewayCrv.setOnClickListener {
            findNavController().navigate(R.id.action_settingFragment_to_gatewayFragment)
        }

        // The back icon and the back text both pop the back stack, as the dialog's confirm does.
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Called by the repository while this fragment is registered, and builds the same dialog as
     * the disconnect-argument path.
     */
    override fun blePeripheralDisconnected() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                mMessageDialog = MessageDialog.Builder(requireContext())
                    .setMessage(getString(R.string.disconnet))
                    // 确定按钮文本
                    .setConfirm(getString(R.string.ok))
                    .setCancel(null)
                    .setListener(object : MessageDialog.OnListener {

                        override fun onConfirm(dialog: BaseDialog?) {
                            findNavController().popBackStack()
                        }

                        override fun onCancel(dialog: BaseDialog?) {

                        }
                    })
                    .show()

            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    override fun packetReceived(strValue: String?) {
        // Logs every reply at error level, including null.
        Log.e(TAG, "packetReceived strValue -> $strValue")
        // A reply containing "ERR" sets mSupportsDNS false; any other reply, including null, sets
        // it true, because `null != true` is true.
        BluetoothRepository.mSupportsDNS = strValue?.contains("ERR") != true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the registration in onViewCreated, so the repository stops calling back into a
        // fragment whose view is gone.
        BluetoothRepository.unRegisterViewCallback(this)
    }
}
