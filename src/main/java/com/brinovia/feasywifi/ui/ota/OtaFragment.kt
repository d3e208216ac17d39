/*
 * Runs a device's over-the-air firmware upgrade, its IP and version queries and its reset through
 * BluetoothRepository. On view creation it registers itself as the repository's callback and wires
 * each button to a repository call. Results come back through the FeasyWiFiCallbacks methods, each
 * of which posts its UI work to the main thread through lifecycleScope. Two dialog fields are
 * shared state: mMessageDialog holds prompts and results, and mWaitDialog is the progress overlay.
 * onOtaStartConfig or the reset confirmation must create mWaitDialog before onOtaProgress,
 * onOtaSuccess or onOtaFailure use it, and the callback is unregistered in onDestroyView.
 */
package com.brinovia.feasywifi.ui.ota

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentOtaBinding
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OtaFragment : BaseFragment<FragmentOtaBinding>(),
    FeasyWiFiCallbacks {

    /**
     * Holds the most recently shown message dialog and is replaced each time a new one opens, so
     * it may never have been assigned; blePeripheralDisconnected checks isInitialized before
     * touching it.
     */
    private lateinit var mMessageDialog: BaseDialog

    /**
     * Progress overlay whose fragment tag, "ota" or "reset", tells blePeripheralDisconnected which
     * operation was running.
     */
    lateinit var mWaitDialog: LoadDialogFragment

    companion object {
        const val TAG = "OtaFragment"
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOtaBinding {
        return FragmentOtaBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BluetoothRepository.registerViewCallback(this)
        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.titleText.text = getString(R.string.title_ota)
        mBinding.header.backGroup.visibility = View.VISIBLE
    }

    private fun initEvent() {
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.queryIp.setOnClickListener {
            clearFocus()
            BluetoothRepository.getIp()
        }

        mBinding.queryVer.setOnClickListener {
            clearFocus()
            BluetoothRepository.getVersion()
        }

        // Blank or whitespace-only input does nothing; any other text is passed unchanged to
        // startOTA.
        mBinding.upgrade.setOnClickListener {
            if (mBinding.ota.text.toString().isNotBlank()) {
                clearFocus()
                BluetoothRepository.startOTA(mBinding.ota.text.toString())
            }
        }

        mBinding.reset.setOnClickListener {
            clearFocus()
            // The confirm button is labelled with the cancel string and does nothing, while the
            // button labelled reset performs the reset: it shows a wait overlay tagged "reset" and
            // then calls BluetoothRepository.reset().
            mMessageDialog = MessageDialog.Builder(requireContext())
                .setMessage(R.string.reset_tips)
                .setConfirm(R.string.pin_cancel)
                .setCancel(R.string.reset)
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {}
                    override fun onCancel(dialog: BaseDialog?) {
                        mWaitDialog = LoadDialogFragment(getString(R.string.reset_wait))
                        mWaitDialog.show(requireActivity().supportFragmentManager, "reset")
                        BluetoothRepository.reset()
                    }
                }).show()
        }
    }

    /**
     * Clears focus from all three text fields and hides the soft keyboard for each before a query,
     * upgrade or reset starts.
     */
    private fun clearFocus(){
        mBinding.ota.clearFocus()
        mBinding.ip.clearFocus()
        mBinding.ver.clearFocus()
        hideKeyboard(mBinding.ota)
        hideKeyboard(mBinding.ip)
        hideKeyboard(mBinding.ver)
    }

    private fun hideKeyboard(v: View) {
        val imm: InputMethodManager =
            v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The hide request is only sent while an input method is active.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
        }
    }


    override fun blePeripheralDisconnected() {
        // Close any open dialogs, then go back to the settings screen
        lifecycleScope.launch(Dispatchers.Main) {
            if (this@OtaFragment::mMessageDialog.isInitialized) {
                if (mMessageDialog.isShowing) {
                    mMessageDialog.dismiss()
                }
            }
            // With tag "ota", the overlay is dismissed, navigation happens once and the coroutine
            // returns; with tag "reset", it is dismissed and falls through to the same navigation
            // below. Either way the screen navigates exactly once, also when no overlay was ever
            // created.
            if (this@OtaFragment::mWaitDialog.isInitialized) {
                if (mWaitDialog.isVisible) {
                    mWaitDialog.dismiss()
                    if (mWaitDialog.tag != "reset") {
                        findNavController().navigate(
                            OtaFragmentDirections.actionOtaFragmentToSettingFragment(true)
                        )
                        return@launch
                    }
                }
            }
            findNavController().navigate(
                OtaFragmentDirections.actionOtaFragmentToSettingFragment(true)
            )
        }
    }

    override fun ipInformation(ip: String) {
        super.ipInformation(ip)
        // Posts the update to the main thread, because view changes must run there whichever
        // thread the callback arrives on.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.ip.setText(ip)
        }
    }

    override fun versionInformation(version: String) {
        super.versionInformation(version)
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                mBinding.ver.setText(version)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOtaSuccess() {
        Log.e(TAG, "onOtaSuccess: 升级成功")
        lifecycleScope.launch(Dispatchers.Main) {
            // Expects onOtaStartConfig to have assigned mWaitDialog already; reading an unassigned
            // lateinit field throws.
            mWaitDialog.dismiss()
            mMessageDialog = MessageDialog.Builder(requireContext())
                .setMessage(R.string.update_success)
                .setConfirm(R.string.ok)
                .setCancel(null)
                .show()
        }
    }

    override fun onOtaFailure() {
        super.onOtaFailure()
        Log.e(TAG, "onOtaFailure:")
        lifecycleScope.launch(Dispatchers.Main) {
            mWaitDialog.dismiss()
            mMessageDialog = MessageDialog.Builder(requireContext())
                .setMessage(R.string.update_fail)
                .setConfirm(R.string.ok)
                .setCancel(null)
                .show()
        }
    }

    override fun onOtaProgress(progress: String) {
        Log.e(TAG, "onOtaProgress progress -> $progress")
        lifecycleScope.launch(Dispatchers.Main) {
            // For progress "42", the message becomes the upgrade text followed by "  ( 42% )"; the
            // value arrives as a string without a percent sign.
            mWaitDialog.setMessage(getString(R.string.upgrade_message) + "  ( " + progress + "% )")
        }
    }

    override fun onOtaNetworkIsNotConfigured() {
        lifecycleScope.launch(Dispatchers.Main) {
            mMessageDialog = MessageDialog.Builder(requireContext())
                .setMessage(getString(R.string.ota_tips_dialog))
                .setConfirm(android.R.string.ok)
                .setCancel(null)
                .show()
            // Outside taps do not close this prompt, so the user must press OK.
            mMessageDialog.setCanceledOnTouchOutside(false)
        }
    }

    override fun onOtaStartConfig() {
        Log.e(TAG, "onOtaStartConfig:")
        lifecycleScope.launch(Dispatchers.Main) {
            // Each upgrade gets a new overlay tagged "ota", which replaces the field so that later
            // progress and result callbacks update this instance.
            mWaitDialog = LoadDialogFragment(getString(R.string.upgrade_message))
            mWaitDialog.show(requireActivity().supportFragmentManager, "ota")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops repository callbacks from reaching this fragment once its views are destroyed.
        BluetoothRepository.unRegisterViewCallback(this)
    }


}
