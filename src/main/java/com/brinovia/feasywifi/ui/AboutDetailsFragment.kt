/*
 * Shows a details screen with a titled header, a visible back control and a fixed body text, all
 * taken from string resources. BaseFragment inflates the binding in onCreateView. Then
 * onViewCreated fills the views before wiring the listeners. The back image and the back label
 * both pop the navigation back stack, so either one returns to the previous screen.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController

import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentAboutDetailsBinding

class AboutDetailsFragment : BaseFragment<FragmentAboutDetailsBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAboutDetailsBinding {
        return FragmentAboutDetailsBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initEvent()
    }

    fun initView() {
        mBinding.header.titleText.text = getString(R.string.company_profile)
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.contentTv.text = getString(R.string.about_1)
    }

    fun initEvent() {
        mBinding.header.backImg.setOnClickListener { findNavController().popBackStack() }
        mBinding.header.backTv.setOnClickListener { findNavController().popBackStack() }
    }

}
