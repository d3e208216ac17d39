/*
 * Gives fragments a typed view binding. onCreateView asks the subclass to inflate it, logs the
 * fragment's class name and returns the binding's root as the fragment's view, so subclasses can
 * use mBinding from onViewCreated onward.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

//泛型 限制T是ViewBinding子类
abstract class BaseFragment<T : ViewBinding> : Fragment() {
    //持有一个viewBinding对象
    private lateinit var _binding: T

    //降低参数的可见度
    val mBinding get() = _binding

    private val TAG :String = "BaseFragment"
    /**
     * 创建Fragment的View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Any read of mBinding before this line runs throws, because the lateinit field is still
        // unset.
        _binding = getViewBinding(inflater, container)
        Log.e(TAG, "onCreateView: "+this::class.java.simpleName )
        return _binding.root
    }

    /**
     *  设置viewBinding对象
     */
    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): T

}
