package com.brinovia.feasywifi.ui.dialog

import android.content.Context
import android.view.Window
import androidx.appcompat.app.AppCompatDialog

/**
 * The dialog the builders return: a plain window without title whose background is left to the
 * content view.
 */
class BaseDialog(context: Context) : AppCompatDialog(context) {
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
