/*
 * Builds the About screen: the header title, the app's version name, a feedback link in the
 * header's right slot, and the footer's About button tinted with a fixed colour. After
 * BaseFragment has inflated mBinding, onViewCreated fills the views first and then attaches click
 * handlers. The handlers go to the settings and communication destinations by id. They also go to
 * the agreement screen with a type argument, and to the feedback, details and QR screens, or they
 * open the phone dialer.
 */
package com.brinovia.feasywifi.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentAboutBinding
import com.brinovia.feasywifi.logic.utils.versionName

class AboutFragment : BaseFragment<FragmentAboutBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAboutBinding {
        return FragmentAboutBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initEvent()
    }

    private fun initView() {
        mBinding.header.titleText.text = getString(R.string.about)
        // Shows the versionName; when the lookup fails versionName gives null and the text ends up
        // empty.
        mBinding.ver.text = requireContext().versionName()
        mBinding.header.rightTv.visibility=View.VISIBLE
        mBinding.header.rightTv.text = getString(R.string.feedback)
        mBinding.foot.aboutBtn.setTextColor(Color.parseColor("#18a0cd"))

    }

    private fun initEvent(){
        mBinding.foot.settingBtn.setOnClickListener {
            findNavController().navigate(R.id.setting)
        }
        mBinding.foot.communicationBtn.setOnClickListener {
            findNavController().navigate(R.id.communication)
        }
        mBinding.userAgreementTv.setOnClickListener{
            // Both agreement links lead to the same destination. The argument, 1 here and 2 below,
            // is stored under agreement_type and is the only thing that tells the two apart.
            val action = AboutFragmentDirections.actionAboutFragmentToAgreementFragment(1)
            findNavController().navigate(action)
        }
        mBinding.privacyAgreementTv.setOnClickListener{
            val action = AboutFragmentDirections.actionAboutFragmentToAgreementFragment(2)
            findNavController().navigate(action)
        }
        mBinding.header.rightTv.setOnClickListener { findNavController().navigate(R.id.action_aboutFragment_to_feedbackFragment) }
        mBinding.more.setOnClickListener { findNavController().navigate(R.id.action_aboutFragment_to_aboutDetailsFragment) }
        mBinding.relativeLayout.setOnClickListener { findNavController().navigate(R.id.action_aboutFragment_to_qrFragment) }
        mBinding.telNumber.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The tel: URI is built from whatever text the telNumber view shows, so the dialed
            // number follows the layout text. ACTION_DIAL only fills in the dialer and does not
            // place the call.
            val data = Uri.parse("tel:" + mBinding.telNumber.text)
            intent.data = data
            startActivity(intent)
        }
    }

}
