/*
 * Error screen that the CustomActivityOnCrash library launches after a crash. It reads the crash
 * details and the library config from the launching intent. One button shows the full error report
 * in a dialog, which also offers to copy the report to the clipboard. The other button restarts
 * the app with that config.
 */
package com.brinovia.feasywifi.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.ActivityCrashBinding

class CrashActivity : BaseActivity<ActivityCrashBinding>() {

    /**
     * Built on the first tap and reused, so later taps show the same dialog without rereading the
     * intent.
     */
    private var mDialog: AlertDialog? = null
    private var mConfig: CaocConfig? = null


    override fun getViewBinding(): ActivityCrashBinding {
        return ActivityCrashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConfig = CustomActivityOnCrash.getConfigFromIntent(intent)

        mBinding.btnCrashLog.setOnClickListener {
            if (mDialog == null) {
                mDialog = AlertDialog.Builder(this)
                    .setTitle("错误信息")
                    .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, intent))
                    .setPositiveButton("关闭", null)
                    .setNeutralButton("复制错误信息") { _, _ -> copyErrorToClipboard() }
                    .create()
            }
            // The message view exists only once the dialog is shown, so the smaller text size has
            // to be applied after show.
            mDialog?.show()
            (mDialog?.findViewById(android.R.id.message) as TextView?)?.textSize = 12f
        }
        mBinding.btnCrashRestart.setOnClickListener {
            // If the intent carried no config, the restart button does nothing.
            mConfig?.apply {
                CustomActivityOnCrash.restartApplication(this@CrashActivity, this)
            }
        }
    }


    private fun copyErrorToClipboard() {
        val errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, intent)
        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("错误信息", errorInformation)
        clipboardManager.setPrimaryClip(clipData)
    }
}
