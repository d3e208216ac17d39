package com.brinovia.feasywifi.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brinovia.feasywifi.databinding.DialogLoadBinding

/**
 * A wait dialog: a spinner and a message, which can change while it shows. The back key and
 * outside taps do not close it; its owner dismisses it.
 */
class LoadDialogFragment(private var mMessage: String = "") : DialogFragment() {

    private var mBinding: DialogLoadBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        isCancelable = false
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return DialogLoadBinding.inflate(inflater, container, false).also {
            it.messageTv.text = mMessage
            mBinding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }

    fun setMessage(message: String) {
        mMessage = message
        mBinding?.messageTv?.text = message
    }
}
