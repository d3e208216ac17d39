/*
 * Main screen host: supplies its inflated layout binding to BaseActivity, nothing else.
 */
package com.brinovia.feasywifi.ui

import com.brinovia.feasywifi.databinding.ActivityMainBinding

class MainActivity : BaseActivity<ActivityMainBinding>() {
    override fun getViewBinding(): ActivityMainBinding =
        ActivityMainBinding.inflate(layoutInflater)
}
