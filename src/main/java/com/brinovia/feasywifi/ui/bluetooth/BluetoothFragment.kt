/*
 * Collects a Wi-Fi SSID, a password and optional static addressing, and passes them to
 * BluetoothRepository to configure a device. When the view is created it registers itself with the
 * repository as a FeasyWiFiCallbacks listener and starts the view model's receiver; onDestroyView
 * undoes both. The configure button validates the input, shows a wait dialog, and assigns
 * repository fields on an IO coroutine before calling setNetwork. Results come back through
 * success or failure, which replace the wait dialog with a result dialog, and through
 * packetReceived, which syncs the DHCP switch from "+DHCP" replies. A disconnect closes any open
 * dialog and leads to the settings screen.
 */
package com.brinovia.feasywifi.ui.bluetooth

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentBluetoothBinding
import com.brinovia.feasywifi.logic.AtCommand
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BluetoothFragment : BaseFragment<FragmentBluetoothBinding>(), FeasyWiFiCallbacks {
    /**
     * Created only when configuration starts, so showDialog and blePeripheralDisconnected check
     * isInitialized before touching it.
     */
    lateinit var mWaitDialog: LoadDialogFragment
    /**
     * Holds the most recently shown message dialog; each new dialog replaces the previous
     * reference.
     */
    lateinit var mMessageDialog: BaseDialog
    /**
     * Lazy, so the view model is first fetched when initEvent calls registerReceiver.
     */
    private val mViewModel: BluetoothViewModel by lazy {
        ViewModelProviders.of(this).get(BluetoothViewModel::class.java)
    }

    companion object {
        private const val TAG = "BluetoothFragment"
        val IP_REGEX = "^([1-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5])(\\.([1-9]?\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$".toRegex()
    }

    /**
     * Set by success before showDialog runs, so the success message can format it in.
     */
    var ip = ""

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentBluetoothBinding {
        return FragmentBluetoothBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the listeners are set up and unregistered in onDestroyView, so
        // callbacks only reach a fragment that has a view.
        BluetoothRepository.registerViewCallback(this)
        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.titleText.text = getString(R.string.title_bluetooth)
        mBinding.header.backGroup.visibility = View.VISIBLE
    }

    private fun initEvent() {
        // Paired with unregisterReceiver in onDestroyView.
        mViewModel.registerReceiver()
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        // Stores the choice in the repository. Switching DHCP on hides both the static and DNS
        // groups.
        mBinding.dhcpSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            BluetoothRepository.dhcp = isChecked
            Log.e(TAG, "initEvent isChecked -> $isChecked")
            if (isChecked){
                mBinding.dhcpGroup.visibility = View.GONE
                mBinding.dnsGroup.visibility = View.GONE
            }else {
                mBinding.dhcpGroup.visibility = View.VISIBLE
                Log.e(TAG, "BluetoothRepository.mSupportsDNS -> ${BluetoothRepository.mSupportsDNS}", )
                // The DNS fields appear only when mSupportsDNS is true, and only while DHCP is off.
                if (BluetoothRepository.mSupportsDNS){
                    mBinding.dnsGroup.visibility = View.VISIBLE
                }

            }
        }
        mBinding.configNetwork.setOnClickListener {
            // Blank means empty or whitespace only; the message is shown and no coroutine is
            // started.
            if (mBinding.ssidEv.text.isBlank()) {
                mMessageDialog = MessageDialog.Builder(requireContext())
                    .setMessage(getString(R.string.ssid_empty))
                    .setConfirm(getString(R.string.ok))
                    .setCancel(null)
                    .show()
                return@setOnClickListener
            }

            lifecycleScope.launch(Dispatchers.IO) {
                if (!mBinding.dhcpSwitch.isChecked) {
                    // Static addressing: send IP, gateway, mask and DNS before the network credentials
                    if (!IP_REGEX.containsMatchIn(mBinding.ipEv.text.toString())
                    ) {
                        // An invalid IP shows an error and ends the launch before any repository
                        // field is assigned or the wait dialog appears.
                        withContext(Dispatchers.Main) {
                            mMessageDialog = MessageDialog.Builder(requireContext())
                                .setMessage(R.string.ip_error)
                                .setConfirm(getString(R.string.ok))
                                .setCancel(null).show()
                        }
                        return@launch
                    }else{
                        // A separate Main coroutine is launched here instead of using withContext,
                        // so this IO block goes on assigning fields without waiting for the
                        // dialog.
                        lifecycleScope.launch(Dispatchers.Main) {
                            mWaitDialog = LoadDialogFragment(getString(R.string.configure_network))
                            mWaitDialog.show(requireActivity().supportFragmentManager, "config")
                        }
                        BluetoothRepository.ip = mBinding.ipEv.text.toString()
                        // Each accepted field is followed by a 200 ms pause. With IP, gateway,
                        // mask and DNS all valid, setNetwork runs at least 800 ms after the IP is
                        // stored.
                        delay(200)
                    }

                    // Gateway, mask and DNS are optional. An empty or malformed value is skipped,
                    // and the repository keeps whatever it already held.
                    if (IP_REGEX.containsMatchIn(mBinding.gwEv.text.toString())
                    ) {
                        BluetoothRepository.gw = mBinding.gwEv.text.toString()
                        delay(200)
                    }
                    if (IP_REGEX.containsMatchIn(mBinding.maskEv.text.toString())
                    ) {
                        BluetoothRepository.mask = mBinding.maskEv.text.toString()
                        delay(200)
                    }
                    // DNS is checked whether or not the DNS group is visible.
                    if (IP_REGEX.containsMatchIn(mBinding.dnsEv.text.toString())
                    ) {
                        BluetoothRepository.dns = mBinding.dnsEv.text.toString()
                        delay(200)
                    }
                    // The password is passed as typed and may be empty.
                    BluetoothRepository.setNetwork(
                        mBinding.ssidEv.text.toString(),
                        mBinding.passwordEv.text.toString()
                    )
                } else {
                    // withContext makes the show call finish before setNetwork is called.
                    withContext(Dispatchers.Main) {
                        mWaitDialog = LoadDialogFragment(getString(R.string.configure_network))
                        mWaitDialog.show(requireActivity().supportFragmentManager, "config")
                    }
                    BluetoothRepository.setNetwork(
                        mBinding.ssidEv.text.toString(),
                        mBinding.passwordEv.text.toString()
                    )
                }
            }

        }
        BluetoothRepository.dhcp
        // Each value broadcast by the view model overwrites the SSID field, for as long as the
        // view lifecycle is active.
        mViewModel.mBroadcastData.observe(viewLifecycleOwner) {
            mBinding.ssidEv.setText(it)
        }
    }

    private fun showDialog(success: Boolean) {
        // lifecycleScope runs this block on the main thread, whichever thread the repository
        // callback arrives on.
        lifecycleScope.launch {
            if (this@BluetoothFragment::mWaitDialog.isInitialized) {
                mWaitDialog.dismiss()
            }
            // Success shows a title and a message containing the stored ip; failure shows a plain
            // message.
            mMessageDialog = if (success) {
                MessageDialog.Builder(requireContext())
                    .setTitle(getString(R.string.configure_result_success))
                    .setMessage(getString(R.string.configure_result_success_item, ip))
                    .setConfirm(getString(R.string.ok))
                    .setCancel(null)
                    .show()
            } else {
                MessageDialog.Builder(requireContext())
                    .setMessage(getString(R.string.configure_result_failed))
                    .setConfirm(getString(R.string.ok))
                    .setCancel(null)
                    .show()

            }
        }
    }

    override fun success(ip: String) {
        Log.e(TAG, "success: 配网成功")
        // Must be stored before showDialog, which reads it when it builds the message.
        this.ip = ip
        showDialog(true)
    }

    override fun failure() {
        Log.e(TAG, "failure: 配网失败")
        showDialog(false)
    }

    override fun blePeripheralConnected() {
    }

    override fun blePeripheralDisconnected() {
        // Any open message dialog is closed first. A visible wait dialog means configuration is in
        // progress, so a failure dialog is shown instead of navigating right away.
        lifecycleScope.launch(Dispatchers.Main) {
            if (this@BluetoothFragment::mMessageDialog.isInitialized) {
                if (mMessageDialog.isShowing) mMessageDialog.dismiss()
            }
            if (this@BluetoothFragment::mWaitDialog.isInitialized) {
                if (mWaitDialog.isVisible) {
                    mWaitDialog.dismiss()
                    mMessageDialog = MessageDialog.Builder(requireContext())
                        .setMessage(getString(R.string.configure_result_failed))
                        .setConfirm(getString(R.string.ok))
                        .setCancel(null)
                        .setListener(object : MessageDialog.OnListener {
                            // Empty, so only onConfirm leads on to the settings screen.
                            override fun onCancel(dialog: BaseDialog?) {

                            }

                            override fun onConfirm(dialog: BaseDialog?) {
                                findNavController().navigate(
                                    BluetoothFragmentDirections.actionBluetoothFragmentToSettingFragment(
                                            true
                                    )
                                )
                            }
                        })
                        .show()
                    // Skips the direct navigation below; the user reaches settings by confirming
                    // the dialog.
                    return@launch
                }
            }
            // With no configuration in progress, navigation to settings happens immediately.
            findNavController().navigate(
                BluetoothFragmentDirections.actionBluetoothFragmentToSettingFragment(
                        true
                )
            )

        }
    }

    override fun packetReceived(strValue: String?) {
        Log.e(TAG, "packetReceived: $strValue")
        // Branches are tested in order: "+DHCP", then "ERR", then "OK". A reply holding both
        // "+DHCP" and "OK" takes only the first branch.
        when {
            strValue?.contains("+DHCP") == true -> {
                // For "+DHCP=1\r\nOK", splitting on "=" gives ["+DHCP", "1\r\nOK"], and splitting
                // the second part on "\r\n" yields "1". The value must follow an '=', because
                // split[1] is read.
                val split = strValue.split("=")
                val dhcpList = split[1].split("\r\n")
                val dhcp = dhcpList[0]
                lifecycleScope.launch(Dispatchers.Main) {
                    // Only "1" checks the switch, yet any value other than "0" hides the group, so
                    // "2" leaves the switch off and the group hidden. A change of checked state
                    // also runs the listener from initEvent, which updates
                    // BluetoothRepository.dhcp.
                    mBinding.dhcpSwitch.isChecked = (dhcp == "1")
                    if (dhcp == "0") {
                        mBinding.dhcpGroup.visibility = View.VISIBLE
                    } else {
                        mBinding.dhcpGroup.visibility = View.GONE
                    }
                }
            }
            // Tested before "OK", so a reply containing both counts as an error. These branches
            // only log, keyed on the last command the repository sent.
            strValue?.contains("ERR") == true -> {
                when (BluetoothRepository.lastAtCommand) {
                    AtCommand.GET_DHCP -> {
                        Log.e(TAG, "packetReceived: 获取DHCP 失败")
                    }
                    AtCommand.SET_DHCP -> {
                        Log.e(TAG, "packetReceived: 设置DHCP 失败")
                    }
                    AtCommand.GET_DNS -> {
                        Log.e(TAG, "packetReceived: 获取DNS 失败")
                    }
                    AtCommand.SET_DNS -> {
                        Log.e(TAG, "packetReceived: 设置DNS 失败")
                    }
                    AtCommand.GET_IP -> {
                        Log.e(TAG, "packetReceived: 获取IP 失败")
                    }
                    AtCommand.SET_IP -> {
                        Log.e(TAG, "packetReceived: 设置IP 失败")
                    }
                    AtCommand.SET_GW -> {
                        Log.e(TAG, "packetReceived: 设置GW 失败")
                    }
                    AtCommand.SET_MASK -> {
                        Log.e(TAG, "packetReceived: 设置MASK 失败")
                    }
                    AtCommand.SET_NETWORK -> {
                        Log.e(TAG, "packetReceived: 设置网络 失败")
                    }
                    else -> {
                    }
                }
            }
            // Reached only when the reply has neither "+DHCP" nor "ERR"; like the error branch, it
            // only logs.
            strValue?.contains("OK") == true -> {
                when (BluetoothRepository.lastAtCommand) {
                    AtCommand.GET_DHCP -> {
                        Log.e(TAG, "packetReceived: 获取DHCP 成功")
                    }
                    AtCommand.SET_DHCP -> {
                        Log.e(TAG, "packetReceived: 设置DHCP 成功")
                    }
                    AtCommand.GET_DNS -> {
                        Log.e(TAG, "packetReceived: 获取DNS 成功")
                    }
                    AtCommand.SET_DNS -> {
                        Log.e(TAG, "packetReceived: 设置DNS 成功")
                    }
                    AtCommand.GET_IP -> {
                        Log.e(TAG, "packetReceived: 获取IP 成功")
                    }
                    AtCommand.SET_IP -> {
                        Log.e(TAG, "packetReceived: 设置IP 成功")
                    }
                    AtCommand.SET_GW -> {
                        Log.e(TAG, "packetReceived: 设置GW 成功")
                    }
                    AtCommand.SET_MASK -> {
                        Log.e(TAG, "packetReceived: 设置MASK 成功")
                    }
                    AtCommand.SET_NETWORK -> {
                        Log.e(TAG, "packetReceived: 设置网络 成功")
                    }
                    else -> {
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the receiver and drops this callback, so the repository no longer calls into a
        // fragment whose view is gone.
        mViewModel.unregisterReceiver()
        BluetoothRepository.unRegisterViewCallback(this)
    }
}
