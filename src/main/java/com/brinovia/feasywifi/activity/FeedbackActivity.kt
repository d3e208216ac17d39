/*
 * Collects a free-text feedback message and a category chosen in a radio group, then sends them
 * through FeasyCallbackSDK.feedback. Each valid submit creates an InfoDialog and registers a
 * completion callback with FeasyCallbackSDK.setComplete before sending. That callback shows
 * success or failure text and dismisses the dialog one second later. A connectivity broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and it shows an alert whenever
 * no network is reachable. The connectDialog field is shared between the submit handler, the
 * blank-input path and the completion callback.
 */
package com.brinovia.feasywifi.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.dialog.InfoDialog
import com.brinovia.feasywifi.utils.FeasyCallbackSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedbackActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "FeedbackActivity"
    }

    /**
     * Holds the most recent no-network alert; each broadcast that finds no connection builds and
     * shows a new one, replacing the reference.
     */
    private lateinit var mResultDialog: AlertDialog

    /**
     * Replaced on each non-blank submit; while it is null, every ?. call on it is skipped.
     */
    var connectDialog: InfoDialog? = null


    /**
     * Built on first access, which is the registerReceiver call in onCreate.
     */
    private val mNetworkIntentFilter by lazy {
        IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    }

    private val mNetworkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                val activeNetInfo = connectivityManager.activeNetworkInfo
                // The alert appears only when Wi-Fi is down, mobile is down and there is no active
                // network at all; for example, Wi-Fi off with mobile data connected shows nothing.
                if (!wifiNetInfo!!.isConnected) {
                    if (!mobNetInfo!!.isConnected && activeNetInfo == null) {
                        mResultDialog =
                            AlertDialog.Builder(this@FeedbackActivity)
                                .setMessage(getString(R.string.no_network))
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        // Touches outside the alert do not close it; the OK button does.
                        mResultDialog.setCanceledOnTouchOutside(false)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while reading network state is printed, and that broadcast
                // is otherwise ignored.
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<TextView>(R.id.titleText).let {
            it.text = getString(R.string.title_feedback)
        }
        findViewById<ImageView>(R.id.backImg).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                finish()
            }
        }

        // Paired with unregisterReceiver in onDestroy, so the receiver stays active for the
        // activity's whole lifetime.
        registerReceiver(mNetworkReceiver, mNetworkIntentFilter)

        findViewById<Button>(R.id.submit).let {
            it.setOnClickListener {
                val et = findViewById<EditText>(R.id.data)
                // Empty or whitespace-only input is never sent.
                if (et.text.toString().isBlank()) {
                    Log.e(TAG, "onCreate: 数据有误")
                    // The coroutine lets the one-second delay run without blocking the UI thread.
                    MainScope().launch {
                        connectDialog?.setInfo(getString(R.string.feedback_data_error))
                        delay(1000)
                        connectDialog?.dismiss()
                    }
                    return@setOnClickListener
                }
                connectDialog = InfoDialog(this, getString(R.string.feedback_status))
                connectDialog?.show()
                // The callback is registered before feedback is called, so it is in place when the
                // result arrives. It receives true on success.
                FeasyCallbackSDK.setComplete {
                    // The result is moved onto the main dispatcher before the dialog is touched.
                    MainScope().launch(Dispatchers.Main) {
                        if (it) {
                            connectDialog?.setInfo(getString(R.string.feedback_success))
                        } else {
                            connectDialog?.setInfo(getString(R.string.feedback_failure))
                        }
                        delay(1000)
                        connectDialog?.dismiss()
                    }
                }

                val text: String = et.text.toString()
                val radioGroup = findViewById<RadioGroup>(R.id.radio_group)
                val optionSelected = radioGroup.checkedRadioButtonId
                // If no radio button is checked, or any unlisted id is checked, the type falls
                // back to FEEDBACK_ADVICE, the same as the proposal option.
                val type = when (optionSelected) {
                    R.id.abnormal_function -> FeasyCallbackSDK.FEEDBACK_BUG
                    R.id.proposal -> FeasyCallbackSDK.FEEDBACK_ADVICE
                    R.id.interface_abnormality -> FeasyCallbackSDK.FEEDBACK_UI
                    R.id.cooperation -> FeasyCallbackSDK.FEEDBACK_COOPERATION
                    else -> {
                        FeasyCallbackSDK.FEEDBACK_ADVICE
                    }
                }

                FeasyCallbackSDK.feedback(this, text, type)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate.
        unregisterReceiver(mNetworkReceiver)
    }
}
