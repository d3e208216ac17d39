package com.brinovia.feasywifi.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentFeedbackBinding
import com.brinovia.feasywifi.logic.NetworkRepository
import com.brinovia.feasywifi.ui.BaseFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.LoadDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog

/**
 * Collects feedback text and a category from the radio group, then shows the result in a message
 * dialog.
 */
class FeedbackFragment : BaseFragment<FragmentFeedbackBinding>() {

    private lateinit var mWaitDialog: LoadDialogFragment

    private val mViewModel by lazy { ViewModelProviders.of(this).get(FeedbackViewModel::class.java) }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFeedbackBinding {
        return FragmentFeedbackBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    fun initView() {
        mBinding.header.titleText.text = getString(R.string.feedback)
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.header.backTv.text = getString(R.string.about)
    }

    private var mMessageDialog: BaseDialog? = null

    fun initEvent() {
        mBinding.submit.setOnClickListener {
            // Blank or whitespace-only input sends nothing and opens no wait dialog.
            if (mBinding.dataEv.text.toString().isBlank()) {
                return@setOnClickListener
            }
            // Shown before feedback() is called because the result observer looks for this dialog
            // by its tag.
            mWaitDialog = LoadDialogFragment(getString(R.string.feedback_status))
            mWaitDialog.show(requireActivity().supportFragmentManager, "feedback")
            mViewModel.feedback(
                mBinding.dataEv.text.toString(),
                when (mBinding.radioGroup.checkedRadioButtonId) {
                    // No selection, or any other id, sends advice.
                    R.id.interface_abnormality -> NetworkRepository.FEEDBACK_UI
                    R.id.abnormal_function -> NetworkRepository.FEEDBACK_BUG
                    R.id.cooperation -> NetworkRepository.FEEDBACK_COOPERATION
                    else -> NetworkRepository.FEEDBACK_ADVICE
                }
            )
        }
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        // Each new view gets the last result again, so only a submission whose wait dialog still
        // shows (restored too, after a rotation) takes it. On failure the input is kept, so the
        // same text can be sent again.
        mViewModel.mFeedbackResponseBodyLiveData.observe(viewLifecycleOwner) { result ->
            mWaitDialog = requireActivity().supportFragmentManager.findFragmentByTag("feedback")
                    as? LoadDialogFragment ?: return@observe
            mWaitDialog.dismiss()
            mMessageDialog = MessageDialog.Builder(requireContext())
                .setMessage(
                    if (result.isSuccess) {
                        // clear the input after a successful submission
                        mBinding.dataEv.setText(null)
                        R.string.feedback_success
                    } else {
                        R.string.feedback_failure
                    }
                )
                .setConfirm(R.string.ok)
                .setCancel(null)
                .show()
        }
    }
}
