/*
 * Gives activities a typed view binding: onCreate stores the subclass's binding and shows its
 * root.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<T:ViewBinding> : AppCompatActivity() {
    /**
     *  设置viewBinding对象
     */
    abstract fun getViewBinding(): T

    private lateinit var _binding: T

    /**
     * Reading this before onCreate runs throws, because the lateinit field is still unset.
     */
    protected val mBinding get() = _binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = getViewBinding()
        setContentView(mBinding.root)
    }

}
