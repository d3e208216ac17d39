/*
 * Shows either the user agreement or the privacy agreement in a web view. The agreement type comes
 * from the navigation arguments and sets the header title. initEvent registers an observer on the
 * view model's URL result and then asks the view model to load the URL for that type. The page is
 * loaded only when that result succeeds. Both the back image and the back text pop the navigation
 * back stack.
 */
package com.brinovia.feasywifi.ui.agreement

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentAgreementBinding
import com.brinovia.feasywifi.ui.BaseFragment

class AgreementFragment : BaseFragment<FragmentAgreementBinding>() {

    companion object {
        const val TAG = "AgreementFragment"
    }

    /**
     * Lazy, so the view model is looked up from this fragment's provider on first use rather than
     * during construction.
     */
    private val mViewModel by lazy { ViewModelProviders.of(this)[AgreementViewModel::class.java] }
    private val args: AgreementFragmentArgs by navArgs()
    /**
     * Only 1 selects the user agreement; any other value, including the default 0, is shown as the
     * privacy agreement.
     */
    private val mAgreementType by lazy { args.agreementType }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAgreementBinding = FragmentAgreementBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    fun initView() {
        mBinding.header.titleText.text = if (mAgreementType == 1) {
            getString(R.string.userAgreement)
        } else {
            getString(R.string.privacyAgreement)
        }
        mBinding.header.backGroup.visibility = View.VISIBLE

    }

    fun initEvent() {
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed;
        // failures are only logged and leave the web view unchanged.
        mViewModel.agreementUrl.observe(viewLifecycleOwner) {
            Log.e(TAG, "initEvent it.isSuccess -> ${it.isSuccess}")
            if (it.isSuccess) {
                it.getOrNull()?.let { url ->
                    mBinding.webView.setUrl(url)
                }
                Log.e(TAG, "initEvent: $it")
            }
        }
        // Posting the type triggers the view model's switchMap, which later emits through the
        // observer registered above.
        mViewModel.getAgreementUrl(mAgreementType)
    }

}
