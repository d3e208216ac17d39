/*
 * Shows either the privacy policy or the user agreement, picked by the "type" intent extra.
 * initView sets the matching title and back arrow, then request fetches the document URL on an IO
 * coroutine tied to the activity's lifecycle. A response code of 200 hands the URL to the web
 * view; any other code or a thrown exception shows the same error dialog instead.
 */
package com.brinovia.feasywifi.activity

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.base.BaseActivity
import com.brinovia.feasywifi.ui.view.LyWebView
import com.brinovia.feasywifi.logic.network.FeasyWiFiNetwork
import com.brinovia.feasywifi.logic.model.ProtocolParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AgreementActivity:BaseActivity(){

    /**
     * Set from the intent extra in initView; any value other than 1 gives the privacy title.
     */
    var type = 0  //0 : 隐私政策  1: 用户协议

    override fun initView() {
        type = intent.getIntExtra("type", 0)

        findViewById<TextView>(R.id.titleText).text = if (type==1) getString(R.string.userAgreement) else getString(R.string.privacyAgreement)

        findViewById<ImageView>(R.id.backImg).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.backImg).visibility = View.VISIBLE  //返回键显示与隐藏

        request(type)
    }

    private fun request(type:Int){
        val args = ProtocolParams("wifi",type)
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Only the first locale counts; a language code ending in "zh" maps to "cn" and
                // every other one to "en", so "fr" gives "en".
                val language = resources.configuration.locales[0].language
                val lang = if (language.endsWith("zh")) "cn" else "en"
                val response = FeasyWiFiNetwork.getProtocol(args, lang)
                if(response.code==200){
                    // Views must be touched on the main thread, so the result is posted there from
                    // the IO coroutine.
                    launch(Dispatchers.Main) {
                        findViewById<LyWebView>(R.id.myWebView).setUrl(response.data.url)
                    }
                }else{
                    launch(Dispatchers.Main) {
                        val dialog = AlertDialog.Builder(this@AgreementActivity)
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.network_error))
                            .setIcon(R.mipmap.ic_launcher)
                            .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                            })
                            .create()
                        dialog.show()
                    }
                }
            } catch (e:Exception){
                // Anything thrown while reading the locale or making the request ends up here and
                // gets the same dialog as a non-200 code.
                launch(Dispatchers.Main) {
                    val dialog = AlertDialog.Builder(this@AgreementActivity)
                        .setTitle(R.string.error)
                        .setMessage(getString(R.string.network_error))
                        .setIcon(R.mipmap.ic_launcher)
                        .setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                        })
                        .create()
                    dialog.show()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agreement
    }
}
