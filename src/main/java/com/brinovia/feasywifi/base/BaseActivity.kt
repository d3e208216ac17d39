/*
 * Base activity that sets the subclass layout, fetches the shared BLE central instance and then
 * calls initView.
 */
package com.brinovia.feasywifi.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brinovia.feasywifi.library.ble.FscBleCentralApi
import com.brinovia.feasywifi.library.ble.FscBleCentralApiImp

abstract class BaseActivity : AppCompatActivity() {
    private var fscBle: FscBleCentralApi? = null
    fun getFscBle() = fscBle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Assigned before initView so subclasses can call getFscBle() there; before onCreate it
        // returns null.
        fscBle = FscBleCentralApiImp.getInstance()
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
}
