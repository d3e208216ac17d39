/*
 * Shows an agreement prompt whose text puts two clickable, colored agreement names between a
 * prefix and a suffix from string resources, with agree and refuse buttons below. The host sets
 * optional lambdas before showing it: onAgree, onRefuse, onUserAgreement and onPrivacyAgreement.
 * The agree and refuse buttons only invoke their lambda, so tapping them does not dismiss the
 * dialog. Text and listeners are set up in onActivityCreated, once the binding's root view exists,
 * and onResume stretches the window to full width.
 */
package com.brinovia.feasywifi.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.activity.AgreementActivity
import com.brinovia.feasywifi.databinding.DialogFirstBinding

class FirstDialogFragment : DialogFragment() {

    var onAgree: (() -> Unit)? = null
    var onRefuse: (() -> Unit)? = null
    var onUserAgreement: (() -> Unit)? = null
    var onPrivacyAgreement: (() -> Unit)? = null

    companion object {

        val TAG = FirstDialogFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only outside taps are blocked. setCancelable is not called, so the back key can still
        // cancel the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        return DialogFirstBinding.inflate(inflater).root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each span covers its whole word, so a tap anywhere on it calls onUserAgreement or
        // onPrivacyAgreement when set, else opens AgreementActivity and closes this dialog. The
        // first span passes type 1 and the second passes type 2.
        val userSpan = SpannableString("用户协议")
        userSpan.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                // Because let is inline, return exits onClick right after the lambda runs, which
                // skips the activity launch and dismiss().
                onUserAgreement?.let { return it() }
                val intent =  Intent(requireContext(), AgreementActivity::class.java).putExtra("type",1)
                requireContext().startActivity(intent)
                dismiss()
            }
        },0,userSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userSpan.setSpan(ForegroundColorSpan(Color.parseColor("#D1894A")),0,userSpan.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacySpan = SpannableString("隐私协议")
        privacySpan.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                onPrivacyAgreement?.let { return it() }
                val intent = Intent(requireContext(), AgreementActivity::class.java).putExtra("type",2)
                requireContext().startActivity(intent)
                dismiss()
            }
        },0,privacySpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacySpan.setSpan(ForegroundColorSpan(Color.parseColor("#D1894A")),0,privacySpan.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The result is prefix + 《user》《privacy》 + suffix. The brackets are plain characters
        // outside the spans, so only the names themselves respond to taps.
        val builder =SpannableStringBuilder(getString(R.string.userAndPrivacyAgreementPrefix))
        builder.append("《").append(userSpan).append("》")
        builder.append("《").append(privacySpan).append("》")
        builder.append(getString(R.string.userAndPrivacyAgreementSuffix))
        val contentTextView = requireView().findViewById<TextView>(R.id.contentTextView)
        // LinkMovementMethod routes touches to ClickableSpan.onClick. Without it the names would
        // still be colored but would not respond to taps.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        contentTextView.text = builder
        // A transparent highlight removes the colored box that LinkMovementMethod otherwise draws
        // over a pressed span.
        contentTextView.highlightColor = ContextCompat.getColor(contentTextView.context,R.color.transparent)
        requireView().findViewById<TextView>(R.id.agreeTextView).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    onAgree?.invoke()
                }
            }
        )

        requireView().findViewById<TextView>(R.id.refuseTextView).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View?) {
                    onRefuse?.invoke()
                }
            }
        )
    }

    override fun onResume() {
        // This runs in onResume, after the dialog window exists. MATCH_PARENT width replaces the
        // default dialog width, and the height wraps the content.
        dialog?.window!!.attributes.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height =  ViewGroup.LayoutParams.WRAP_CONTENT
            dialog!!.window!!.attributes = this
        }
        super.onResume()
    }

}
