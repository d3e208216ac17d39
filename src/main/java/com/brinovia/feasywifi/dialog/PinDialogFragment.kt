/*
 * Asks for a six-character PIN and passes it to callback when the user confirms. A text watcher
 * enables the yes button only while the field holds exactly six characters. Cancel clears the
 * field and dismisses without calling callback. Setup runs in onActivityCreated, after
 * onCreateView has inflated the layout, because the listeners need requireView().
 */
package com.brinovia.feasywifi.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.brinovia.feasywifi.R

class PinDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "PinDialogFragment"
    }

    var callback: ((String) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog background.
        dialog?.apply {
            this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_pin_input, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.apply {
            setCancelable(false)
        }

        requireView().findViewById<Button>(R.id.cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                requireView().findViewById<EditText>(R.id.input_pin).setText("")
                dismiss()
            }
        })
        requireView().findViewById<Button>(R.id.yes).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View) {
                dismiss()
                callback?.invoke(requireView().findViewById<EditText>(R.id.input_pin).text.toString())
                // After callback gets the text, the field is cleared and switched to TYPE_NULL, so
                // it no longer opens a soft keyboard.
                requireView().findViewById<EditText>(R.id.input_pin).setText("")
                requireView().findViewById<EditText>(R.id.input_pin).apply {
                    inputType = InputType.TYPE_NULL
                }
            }
        })

        requireView().findViewById<EditText>(R.id.input_pin).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val pin = s.toString()
                // This counts characters, not digits. "12345" keeps yes disabled, "123456" enables
                // it, and a seventh character disables it again.
                requireView().findViewById<Button>(R.id.yes).isEnabled = pin.length == 6
            }

        })
    }
}
