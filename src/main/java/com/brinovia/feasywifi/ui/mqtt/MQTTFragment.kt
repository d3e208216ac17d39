/*
 * Lets the user subscribe to an MQTT topic, publish text and watch incoming payloads, all through
 * the shared MQTTRepository. The fragment registers itself as the repository's callback in
 * onViewCreated, then disconnects and unregisters in onDestroyView. A disconnect offers a
 * reconnect that shows a wait dialog, which onConnect or onFailure dismisses. A failure shows a
 * dialog whose confirm button leaves the screen.
 */
package com.brinovia.feasywifi.ui.mqtt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.databinding.FragmentMqttBinding
import com.brinovia.feasywifi.logic.MQTTRepository
import com.brinovia.feasywifi.logic.interfaces.MQTTCallbacks
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttMessage

class MQTTFragment : BaseFragment<FragmentMqttBinding>(), MQTTCallbacks {

    /**
     * Holds the latest disconnect or failure dialog; each new dialog replaces the reference.
     */
    private var mMessageDialog: BaseDialog? = null

    /**
     * Assigned only when the user confirms a reconnect; onConnect and onFailure dismiss it.
     */
    private lateinit var mWaitDialog: LoadDialogFragment

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMqttBinding {
        return FragmentMqttBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers before the buttons are wired, so replies to any subscribe or publish reach
        // this fragment.
        MQTTRepository.registerViewCallback(this)

        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.header.titleText.text = "MQTT"
    }

    private fun initEvent() {
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }

        mBinding.button2.setOnClickListener {
            // Subscribes to the topic typed in textView19; messages then arrive through
            // onMessageArrived.
            MQTTRepository.subscribe(mBinding.textView19.text.toString())
        }

        mBinding.button3.setOnClickListener {
            // Publishes textView22's text to the topic named in textView21.
            MQTTRepository.publish(mBinding.textView21.text.toString(), mBinding.textView22.text.toString())
        }
    }

    override fun onMessageArrived(topic: String?, message: MqttMessage?) {
        // A null message or payload leaves the log unchanged; otherwise the bytes are decoded as
        // UTF-8 and appended with CRLF, e.g. payload "hi" adds "hi\r\n" below the earlier lines.
        message?.payload?.let {
            mBinding.textView20.text.append(String(it) + "\r\n")
        }
    }

    override fun onDisconnect() {
        super.onDisconnect()

        // Confirm asks the repository to reconnect and opens the wait dialog; cancel pops back off
        // this screen.
        mMessageDialog = MessageDialog.Builder(requireContext())
            .setMessage("连接断开")
            .setConfirm("重新连接")
            .setCancel("取消")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    MQTTRepository.connect()

                    mWaitDialog = LoadDialogFragment("connect")
                    mWaitDialog.show(requireActivity().supportFragmentManager, "connecy")
                }

                override fun onCancel(dialog: BaseDialog?) {
                    findNavController().popBackStack()
                }

            })
            .show()
    }

    override fun onConnect() {
        super.onConnect()
        // Closes the wait dialog opened by the reconnect choice.
        mWaitDialog.dismiss()
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        super.onFailure(asyncActionToken, exception)
        mWaitDialog.dismiss()
        // Single-button dialog: confirm pops back, while the cancel handler does nothing.
        mMessageDialog = MessageDialog.Builder(requireContext())
            .setMessage("连接失败")
            .setConfirm("关闭")
            .setCancel(null)
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    findNavController().popBackStack()
                }

                override fun onCancel(dialog: BaseDialog?) {
                }

            })
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disconnects and then unregisters, so the repository stops calling back into this
        // fragment once its view is gone.
        MQTTRepository.disconnect()
        MQTTRepository.unRegisterViewCallback(this)
    }
}
