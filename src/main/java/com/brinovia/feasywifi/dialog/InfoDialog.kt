package com.brinovia.feasywifi.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

/**
 * A small dialog that shows one line of text; setInfo replaces the text while it is shown.
 */
class InfoDialog(context: Context, text: String) : Dialog(context) {
    private val mInfo = TextView(context).apply {
        this.text = text
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    init {
        setContentView(mInfo)
    }

    fun setInfo(text: String) {
        mInfo.text = text
    }
}
