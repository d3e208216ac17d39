/*
 * Collects MQTT broker settings, checks them when Connect is tapped, and passes them as strings to
 * MQTTRepository.connect while a load dialog is shown. The fragment registers as the repository's
 * MQTTCallbacks when its view is created and unregisters when the view is destroyed. The
 * repository answers through onConnect, which dismisses the dialog and navigates on, or onFailure,
 * which dismisses it, may mark a field and shows an alert. Each input layout's error flag is the
 * shared validation state: checks and failures set it, focus gain or an edit clears it, and
 * connecting goes ahead only while all five are off. A Connect click must create mWaitDialog
 * before either callback runs.
 */
package com.brinovia.feasywifi.ui.mqtt

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentMqttConfigBinding
import com.brinovia.feasywifi.logic.MQTTRepository
import com.brinovia.feasywifi.logic.interfaces.MQTTCallbacks
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * 配置 MQTT参数
 */
class MQTTConfigFragment : BaseFragment<FragmentMqttConfigBinding>(),MQTTCallbacks {
    private lateinit var mWaitDialog: LoadDialogFragment
    val IP_REGEX = "^([1-9]\\d?|1\\d{2}|2[0-4]\\d|25[0-5])(\\.([1-9]?\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$".toRegex()
    /**
     * Filled in initView; the click handler walks it to drop focus and hide the keyboard before
     * connecting.
     */
    private val mEditTextList = mutableListOf<EditText>()

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMqttConfigBinding {
        return FragmentMqttConfigBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MQTTRepository.registerViewCallback(this)
        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.header.titleText.text = "MQTT"
        mBinding.portEv.setText("61613")
        mBinding.passwordEv.setText("password1")

        // A returning view replaces the fields of the one before.
        mEditTextList.clear()
        mEditTextList.add(mBinding.clientIdEv)
        mEditTextList.add(mBinding.userNameEv)
        mEditTextList.add(mBinding.passwordEv)
        mEditTextList.add(mBinding.portEv)
        mEditTextList.add(mBinding.brokerEv)
    }

    private fun initEvent() {
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.connectBtn.setOnClickListener {
            // Each check below only sets an error and none returns early, so one click marks every
            // bad field at once.
            if (mBinding.clientIdEv.text.isNullOrEmpty()) {
                mBinding.clientIdInputLayout.error = "请输入Client ID"
            }
            if (mBinding.userNameEv.text.isNullOrEmpty()) {
                mBinding.userNameInputLayout.error = "请输入User Name"
            }
            if (mBinding.passwordEv.text.isNullOrEmpty()) {
                mBinding.passwordInputLayout.error = "请输入Password"
            }
            try {
                // A value such as "70000" sets the error, and text that toInt cannot parse, such
                // as "abc" or a number past Int range, throws and lands in the catch with the same
                // message.
                if (mBinding.portEv.text.isNullOrEmpty() || mBinding.portEv.text.toString()
                        .toInt() > 65535
                ) {
                    mBinding.portInputLayout.error = "端口号错误"
                }
            } catch (e: Exception) {
                mBinding.portInputLayout.error = "端口号错误"
            }
            // An empty broker is marked as well as one the regex rejects, so "broker.local" or
            // "10.0.0" fails here.
            if (mBinding.brokerEv.text.toString().isNotEmpty()) {
                if (!mBinding.brokerEv.text.toString().contains(IP_REGEX)) {
                    mBinding.brokerInputLayout.error = "地址错误"
                }
            } else {
                mBinding.brokerInputLayout.error = "地址错误"
            }
            // The earlier checks only set errors and never clear them. A field blocks connecting
            // until it regains focus or its text changes, which turns isErrorEnabled off.
            if (mBinding.brokerInputLayout.isErrorEnabled || mBinding.portInputLayout.isErrorEnabled
                || mBinding.clientIdInputLayout.isErrorEnabled || mBinding.userNameInputLayout.isErrorEnabled || mBinding.passwordInputLayout.isErrorEnabled
            ) {
                return@setOnClickListener
            }
            // Focus is dropped from every field, and hideKeyboard is called once per field.
            for (editText in mEditTextList) { // 清除焦点
                editText.clearFocus()
                hideKeyboard(editText)
            }
            // A fresh dialog on each click replaces the lateinit reference that onConnect and
            // onFailure dismiss.
            mWaitDialog = LoadDialogFragment("connect")
            mWaitDialog.show(requireActivity().supportFragmentManager, "connect")
            // The port is passed as its text, not as the Int checked above.
            MQTTRepository.connect(
                mBinding.brokerEv.text.toString(),
                mBinding.portEv.text.toString(),
                mBinding.clientIdEv.text.toString(),
                mBinding.userNameEv.text.toString(),
                mBinding.passwordEv.text.toString()
            )
        }

        // 地址输入框获取焦点监听
        mBinding.brokerEv.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Focus gain hides the broker error; losing focus with text the regex rejects,
                // empty text included, sets a new one.
                mBinding.brokerInputLayout.isErrorEnabled = false
            } else if (!(view as EditText).text.contains(IP_REGEX)) {
                // 如果输入框失去焦点并且地址格式不符合规则，显示错误提示
                mBinding.brokerInputLayout.error = "格式错误"
            }
        }

        // 端口号输入框获取焦点监听
        mBinding.portEv.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // 如果输入框获取到焦点，则关闭错误提示
                mBinding.portInputLayout.isErrorEnabled = false
            } else {
                // Only a value in 0..65535 returns early and leaves the error off; "" or "65536"
                // falls through to the error line, and "8a" or an Int overflow throws
                // NumberFormatException.
                try {
                    // 尝试将输入框文本转换成整数
                    val text: CharSequence? = (view as EditText).text
                    if (!text.isNullOrEmpty()) {
                        val value = view.text.toString().toInt()
                        if (value in 0..65535) {
                            return@setOnFocusChangeListener // 如果输入的值在 0~65535 之间，则不显示错误提示
                        }
                    }
                    // 如果输入值不在 0~65535 之间，显示错误提示
                    mBinding.portInputLayout.error = "端口号错误"
                } catch (e: NumberFormatException) {
                    // 如果输入值不是纯数字，显示错误提示
                    mBinding.portInputLayout.error = "端口号错误"
                }
            }
        }

        // 密码输入框获取焦点监听 不可为空
        mBinding.passwordEv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 如果输入框获取到焦点，则关闭错误提示
                mBinding.passwordInputLayout.isErrorEnabled = false
            }
        }

        // Client ID 获取焦点监听 不可为空
        mBinding.clientIdEv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 如果输入框获取到焦点，则关闭错误提示
                mBinding.clientIdInputLayout.isErrorEnabled = false
            }
        }

        // 用户名输入框获取焦点监听
        mBinding.userNameEv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 如果输入框获取到焦点，则关闭错误提示
                mBinding.userNameInputLayout.isErrorEnabled = false
            }
        }

        // 密码输入框获取焦点监听
        mBinding.passwordEv.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 如果输入框获取到焦点，则关闭错误提示
                mBinding.passwordInputLayout.isErrorEnabled = false
            }
        }

        // An edit clears a field's error as well, so a field corrected in place passes the next click.
        mBinding.clientIdEv.doAfterTextChanged { mBinding.clientIdInputLayout.isErrorEnabled = false }
        mBinding.userNameEv.doAfterTextChanged { mBinding.userNameInputLayout.isErrorEnabled = false }
        mBinding.portEv.doAfterTextChanged { mBinding.portInputLayout.isErrorEnabled = false }
        mBinding.brokerEv.doAfterTextChanged { mBinding.brokerInputLayout.isErrorEnabled = false }

        // 密码输入框手动输入监听
        mBinding.passwordEv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing to do before text changed
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Nothing to do while text changing
            }

            override fun afterTextChanged(s: Editable?) {
                mBinding.passwordInputLayout.isErrorEnabled = false
            }
        })
    }

    /**
     * isActive reports whether an input method is in use; the window token lets the manager hide
     * the keyboard belonging to this field's window.
     */
    private fun hideKeyboard(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the repository from calling back into this fragment once its binding is gone.
        MQTTRepository.unRegisterViewCallback(this)
    }

    /**
     * Switches to the main dispatcher so the dismiss and the navigation run on the UI thread
     * whichever thread the repository calls from; lifecycleScope cancels the job if the fragment
     * is destroyed first.
     */
    override fun onConnect() {
        Log.e("TAG", "onConnect: 连接成功")
        // 连接成功跳转页面
        lifecycleScope.launch(Dispatchers.Main) {
            mWaitDialog.dismiss()
            findNavController().navigate(R.id.action_MQTTConfigFragment_to_MQTTFragment)
        }
    }

    override fun onDisconnect() {
        super<MQTTCallbacks>.onDisconnect()
    }


    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        super<MQTTCallbacks>.onFailure(asyncActionToken, exception)
        // The !! makes a null exception throw here, so every call must pass one.
        Log.e("TAG", "onFailure: asyncActionToken ->  $asyncActionToken  exception  ->  ${exception!!.javaClass} ${exception.toString()}   ${exception.message}")

        mWaitDialog.dismiss()

        // Only exact matches of these Chinese or English messages mark a field, and the marked
        // password or broker field then blocks connecting like the click checks do; any other
        // message reaches only the alert.
        exception.message?.let {
            when (it) {
                "错误的用户名或密码", "Bad user name or password" -> {
                    mBinding.passwordInputLayout.error = exception.message // 提示框
                }

                "无法连接至服务器", "Unable to connect to server" -> {
                    mBinding.brokerInputLayout.error = exception.message  // 提示框
                }
            }
        }

        // The alert appears for every failure, including those that also marked a field.
        AlertDialog.Builder(requireContext())
            .setMessage(exception.message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

}
