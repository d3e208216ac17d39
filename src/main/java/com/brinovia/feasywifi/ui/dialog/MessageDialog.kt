/*
 * Builds a message dialog from two bindings. The message layout is inflated into the frame
 * layout's container, so the frame's root holds the title, the message and both buttons. The
 * Builder's setters write straight into these views, so they can be called in any order before
 * show(). show() wraps that root in a new BaseDialog, wires the two buttons to
 * dismiss-then-notify, and sizes the window once it is showing. The init block sets the defaults,
 * which later setter calls override: no title, and the OK and Cancel labels.
 */
package com.brinovia.feasywifi.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.DialogMessageBinding
import com.brinovia.feasywifi.databinding.DialogUiBinding

/**
 * A message with a confirm button and, unless setCancel(null) is given, a cancel button. Either
 * button closes the dialog before the listener is told.
 */
class MessageDialog private constructor() {

    /**
     * Only onConfirm is abstract, so a lambda makes a listener that ignores cancel. Both callbacks
     * get a dialog that has already been dismissed.
     */
    fun interface OnListener {
        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }

    class Builder(private val context: Context) {
        private val mUiBinding = DialogUiBinding.inflate(LayoutInflater.from(context))
        /**
         * attachToParent is true, so the message view becomes a child of llUiContainer and is
         * shown as part of mUiBinding.root.
         */
        private val mMessageBinding =
            DialogMessageBinding.inflate(LayoutInflater.from(context), mUiBinding.llUiContainer, true)
        private var mListener: OnListener? = null

        init {
            // Clearing the title at the start means a dialog shows no title unless setTitle is
            // called.
            setTitle(null)
            setConfirm(R.string.ok)
            setCancel(R.string.cancel)
        }

        fun setTitle(title: CharSequence?) = apply { mUiBinding.tvUiTitle.text = title }

        /**
         * The id must name an existing string resource, because getString throws for an unknown
         * id.
         */
        fun setTitle(@StringRes id: Int) = setTitle(context.getString(id))

        fun setMessage(message: CharSequence?) = apply { mMessageBinding.tvMessageMessage.text = message }

        fun setMessage(@StringRes id: Int) = setMessage(context.getString(id))

        fun setConfirm(text: CharSequence?) = apply { mUiBinding.tvUiConfirm.text = text }

        fun setConfirm(@StringRes id: Int) = setConfirm(context.getString(id))

        /** A null or empty label hides the cancel button and the line beside it. */
        fun setCancel(text: CharSequence?) = apply {
            // Setting the text first lets the cancel view update its own visibility. The divider
            // then copies that visibility, so the line and the button show or hide together.
            mUiBinding.tvUiCancel.text = text
            mUiBinding.vUiLine.visibility = mUiBinding.tvUiCancel.visibility
        }

        fun setCancel(@StringRes id: Int) = setCancel(context.getString(id))

        fun setListener(listener: OnListener?) = apply { mListener = listener }

        fun show(): BaseDialog {
            val dialog = BaseDialog(context)
            dialog.setContentView(mUiBinding.root)
            mUiBinding.tvUiConfirm.setOnClickListener {
                // The dialog is dismissed before the listener runs, so a listener that opens a new
                // dialog never has this one beneath it.
                dialog.dismiss()
                mListener?.onConfirm(dialog)
            }
            mUiBinding.tvUiCancel.setOnClickListener {
                dialog.dismiss()
                mListener?.onCancel(dialog)
            }
            dialog.show()
            // The window size is set after show(). Example: a 1080-pixel-wide display gives 1080 ×
            // 0.8 = 864 pixels of width, and the height wraps the content.
            dialog.window?.setLayout(
                (context.resources.displayMetrics.widthPixels * 0.8).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return dialog
        }
    }
}
