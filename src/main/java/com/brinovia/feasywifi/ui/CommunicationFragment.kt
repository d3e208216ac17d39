/*
 * Shows the communication screen. It sets the header title and wires navigation once BaseFragment
 * has inflated the binding. The back image and back label pop the back stack. The footer's setting
 * and about buttons navigate to those destinations by id. The MQTT button follows the action
 * toward the MQTT configuration screen.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentCommunicationBinding

class CommunicationFragment : BaseFragment<FragmentCommunicationBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCommunicationBinding {
       return FragmentCommunicationBinding.inflate(inflater, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.titleText.text = getString(R.string.communication)
    }

    private fun initEvent(){
        mBinding.header.backImg.setOnClickListener { findNavController().popBackStack() }
        mBinding.header.backTv.setOnClickListener { findNavController().popBackStack() }
        mBinding.foot.settingBtn.setOnClickListener { findNavController().navigate(R.id.setting)}
        mBinding.foot.aboutBtn.setOnClickListener { findNavController().navigate(R.id.about) }
        // Uses the raw action id rather than CommunicationFragmentDirections; both name the same
        // action.
        mBinding.mqttBtn.setOnClickListener { findNavController().navigate(R.id.action_communicationFragment_to_MQTTConfigFragment) }
    }
}
