/*
 * Shows a connecting dialog whose title and subtitle come from string resource ids, which default
 * to device_connecting and please_wait.
 */
package com.brinovia.feasywifi.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brinovia.feasywifi.R

/**
 * The cancel button also finishes the activity that shows it, so leaving this dialog always closes
 * that screen as well.
 */
class ConnectingDialogFragment(
    var titleText: Int = R.string.device_connecting,
    var subtitleText: Int = R.string.please_wait
) :  BaseDialogFragment() {
    override fun initView() {
        requireView().findViewById<TextView>(R.id.title).setText(titleText)
        requireView().findViewById<TextView>(R.id.subtitle).setText(subtitleText)
        // Back presses and outside taps have no effect.
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        requireView().findViewById<Button>(R.id.cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                dialog?.dismiss()
                requireActivity().finish()
            }
        })
    }

    /**
     * Only stores the id. A dialog that is already shown keeps its text until initView runs again.
     * setSubtitle works the same way.
     */
    fun setTitle(titleText: Int) {
        this.titleText = titleText
    }

    fun setSubtitle(subtitleText: Int) {
        this.subtitleText = subtitleText
    }

    override fun getLayout(): Int {
        return R.layout.connecting_dialog
    }
}
