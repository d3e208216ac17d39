/*
 * Lets the user pick a gateway protocol and writes its settings to the connected device as a queue
 * of AT commands sent through BluetoothRepository. Choosing a spinner entry shows that protocol's
 * input group and sends an AT+PROFILE command at once. The connect button turns the filled-in
 * fields into queued commands, shows a wait dialog and sends the first one. Each packetReceived
 * callback then sends the next, so commands go out one per incoming packet. A disconnect while the
 * wait dialog is visible is reported as a successful configuration.
 */
package com.brinovia.feasywifi.ui.gateway

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentGatewayBinding
import com.brinovia.feasywifi.logic.BluetoothRepository
import com.brinovia.feasywifi.logic.interfaces.FeasyWiFiCallbacks
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import java.util.Deque
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GatewayFragment : BaseFragment<FragmentGatewayBinding>(), FeasyWiFiCallbacks {

    /**
     * Spinner positions 0 to 3, handled in both when blocks below, index into this array, so its
     * entry order decides which protocol each branch serves.
     */
    private val mProtocolList: MutableList<String> by lazy {
        resources.getStringArray(R.array.gateway).toMutableList()
    }

    /**
     * FIFO queue of pending command bytes: add appends at the tail and remove takes the head. The
     * connect button fills it and sendAt drains it one entry at a time.
     */
    private val requests: Deque<ByteArray> = LinkedList()

    /**
     * Stays null until the first connect press that queues something. blePeripheralDisconnected
     * uses its presence and visibility to choose where to go next.
     */
    private var mWaitDialog: LoadDialogFragment? = null
    private var mMessageDialog: BaseDialog? = null

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentGatewayBinding {
        return  FragmentGatewayBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BluetoothRepository.registerViewCallback(this)
        initView()
        initEvent()
    }

    fun initView(){
        // The fragment instance can outlive its view, so commands left from an earlier view are
        // dropped before any new ones are queued.
        requests.clear()

        mBinding.header.titleText.text = getString(R.string.title_gateway)
        mBinding.header.backGroup.visibility = View.VISIBLE

        // 下拉选择透传协议
        val adapter = ArrayAdapter(requireContext(), R.layout.item_select, mProtocolList)
        adapter.setDropDownViewResource(R.layout.item_dropdown)
        mBinding.spinner.adapter = adapter
        mBinding.spinner.setSelection(0)
        mBinding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // All groups are hidden first, so only the selected protocol's group stays
                // visible.
                mBinding.httpGroup.visibility = View.GONE
                mBinding.tcpGroup.visibility = View.GONE
                mBinding.mqttGroup.visibility = View.GONE
                when(position){
                    0 ->{//透传
                        mBinding.connectBtn.visibility = View.GONE
                    }
                    1 ->{//MQTT
                        mBinding.mqttGroup.visibility = View.VISIBLE
                        mBinding.connectBtn.visibility = View.VISIBLE
                        // The profile command is sent on selection, not on connect. A reply to it
                        // reaches packetReceived, and sendAt then does nothing if the queue is
                        // empty.
                        BluetoothRepository.send("AT+PROFILE=1\r\n".toByteArray())
                    }
                    2 ->{//TCP
                        mBinding.tcpGroup.visibility = View.VISIBLE
                        mBinding.connectBtn.visibility = View.VISIBLE
                        BluetoothRepository.send("AT+PROFILE=2\r\n".toByteArray())
                    }
                    3 ->{//HTTP
                        mBinding.httpGroup.visibility = View.VISIBLE
                        mBinding.connectBtn.visibility = View.VISIBLE
                        BluetoothRepository.send("AT+PROFILE=3\r\n".toByteArray())
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

    }

    fun initEvent(){
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.connectBtn.setOnClickListener {
            // Each branch queues commands only when its required fields are filled. Otherwise the
            // queue stays empty and no dialog is shown.
            when(mBinding.spinner.selectedItemPosition){
                0 ->{//透传

                }
                1 ->{//MQTT
                    // Broker and client id are both required. The order is BROKER, optional PORT,
                    // CLIENTID, optional USERNAME, MQTTPWD and SUBTPC, then REBOOT. For example,
                    // broker "b" and client "c" with every other field blank queue three commands:
                    // BROKER, CLIENTID, REBOOT.
                    if (mBinding.mqttBrokerEt.text.isNotBlank()){
                        if (mBinding.mqttClientEt.text.isNotBlank()){
                            Log.e(TAG, "initEvent: AT+BROKER=${ mBinding.mqttBrokerEt.text}\r\n")
                            requests.add("AT+BROKER=${ mBinding.mqttBrokerEt.text}\r\n".toByteArray())
                            if (mBinding.mqttPortEt.text.isNotBlank()){
                                val port = try {
                                    // Input that does not parse as an Int falls back to 1883. For
                                    // example, "abc" produces "AT+PORT=1883".
                                    mBinding.mqttPortEt.text.toString().toInt()
                                }catch (e: Exception){
                                    1883
                                }
                                Log.e(TAG, "initEvent: AT+PORT=${port}")
                                requests.add("AT+PORT=${port}\r\n".toByteArray())
                            }
                            Log.e(TAG, "initEvent: AT+CLIENTID=${ mBinding.mqttClientEt.text}")
                            requests.add("AT+CLIENTID=${mBinding.mqttClientEt.text}\r\n".toByteArray())
                            if (mBinding.mqttUserNameEt.text.isNotBlank()){
                                Log.e(TAG, "initEvent: AT+USERNAME=${ mBinding.mqttUserNameEt.text}\r\n")
                                requests.add("AT+USERNAME=${mBinding.mqttUserNameEt.text}\r\n".toByteArray())
                            }
                            if (mBinding.mqttPasswordEt.text.isNotBlank()){
                                Log.e(TAG, "initEvent: AT+MQTTPWD=***")
                                requests.add("AT+MQTTPWD=${mBinding.mqttPasswordEt.text}\r\n".toByteArray())
                            }
                            if (mBinding.mqttTopicEt.text.isNotBlank()){
                                requests.add("AT+SUBTPC=${mBinding.mqttTopicEt.text}\r\n".toByteArray())
                            }
                            // REBOOT is queued last, after every setting command.
                            requests.add("AT+REBOOT\r\n".toByteArray())
                        }
                    }
                }
                2 ->{//TCP
                    if(mBinding.tcpServerEt.text.isNotBlank()){
                        // Server and port are sent together in one comma-joined command. For
                        // example, server "srv" with port "9000" becomes "AT+TCPCFG=srv,9000\r\n",
                        // followed by REBOOT.
                        if (mBinding.tcpPortEt.text.isNotBlank()){
                            Log.e(TAG, "initEvent: AT+TCPCFG=${ mBinding.tcpServerEt.text},${mBinding.tcpPortEt.text}\n")
                            requests.add("AT+TCPCFG=${ mBinding.tcpServerEt.text},${mBinding.tcpPortEt.text}\r\n".toByteArray())
                            requests.add("AT+REBOOT\r\n".toByteArray())
                        }
                    }
                }
                3 ->{//HTTP
                    if(mBinding.httpEt.text.isNotBlank()){
                        Log.e(TAG, "initEvent: AT+HTTPCFG=${mBinding.httpEt.text}")
                        requests.add("AT+HTTPCFG=${ mBinding.httpEt.text}\r\n".toByteArray())
                        requests.add("AT+REBOOT\r\n".toByteArray())
                    }
                }
            }
            // Only the head command is sent here; the rest wait for replies. The queue is not
            // cleared here, so pressing connect again appends after any commands still pending.
            if (requests.isNotEmpty()){
                //等待弹窗
                mWaitDialog = LoadDialogFragment(getString(R.string.send_config))
                mWaitDialog?.show(requireActivity().supportFragmentManager,"config")
                sendAt()
            }
        }
    }

    /**
     * Removes and sends the head of the queue. When the queue is empty it only logs, so an extra
     * call after the last reply sends nothing.
     */
    private fun sendAt(){
        Log.e(TAG, "sendAt: ----------------")
        if (requests.isNotEmpty()){
            val request = requests.remove()
            Log.e(TAG, "sendAt: 发送")
            BluetoothRepository.send(request)
        }else{
            Log.e(TAG, "sendAt: 发送完成")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so repository callbacks stop once the view
        // is gone.
        BluetoothRepository.unRegisterViewCallback(this)
    }

    override fun blePeripheralDisconnected() {
        super.blePeripheralDisconnected()
        // Dialog and navigation work is moved onto the main dispatcher within the fragment's
        // lifecycle scope.
        lifecycleScope.launch(Dispatchers.Main) {
            if (mWaitDialog != null){
                // A visible wait dialog means a config run started from the connect button. The
                // disconnect then closes it and shows a success message, and confirming that
                // message navigates to the device fragment.
                if (mWaitDialog!!.isVisible){
                    mWaitDialog?.dismiss()
                    mMessageDialog = MessageDialog.Builder(requireContext())
                        .setMessage(getString(R.string.config_success))
                        .setConfirm(getString(R.string.ok))
                        .setCancel(null) // 设置 null 表示不显示取消按钮
                        .setListener { dialog ->
                            mMessageDialog!!.dismiss()
                            findNavController().navigate(R.id.action_gatewayFragment_to_deviceFragment)
                        }
                        .show()
                }else{
                    // With no visible wait dialog, this takes the same action as the null branch
                    // below and passes true.
                    val action = GatewayFragmentDirections.actionBluetoothFragmentToSettingFragment(true)
                    findNavController().navigate(action)
                }
            }else{
                val action = GatewayFragmentDirections.actionBluetoothFragmentToSettingFragment(true)
                findNavController().navigate(action)
            }
        }
    }

    /**
     * Any incoming packet advances the queue by one, whatever its content. Replies are not
     * checked, so an error response also releases the next command.
     */
    override fun packetReceived(strValue: String) {
        super.packetReceived(strValue)
        Log.e(TAG, "packetReceived: 收到数据  $strValue")
        sendAt()
    }

    /**
     * Only logs outgoing data and does not touch the queue.
     */
    override fun packetSend(strValue: String) {
        super.packetSend(strValue)
        Log.e(TAG, "packetSend: 发送数据  $strValue")
    }

    companion object{
        private const val TAG = "GatewayFragment"
    }

}
