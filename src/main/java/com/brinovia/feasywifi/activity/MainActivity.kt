/*
 * Main screen that hosts settings, store and about pages in a ViewPager2, switched only from the
 * bottom navigation bar. After the views are set up, a stored "wifi_first" flag decides whether a
 * first-run consent dialog is shown. Agreeing saves the flag and moves on to the location
 * permission request. Refusing closes the activity. Later launches skip the dialog and request the
 * permission directly through PermissionX, which also shows explanation and go-to-settings
 * dialogs.
 */
package com.brinovia.feasywifi.activity

import android.Manifest
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.base.BaseActivity
import com.brinovia.feasywifi.ui.dialog.FirstDialogFragment
import com.brinovia.feasywifi.fragment.AboutFragment
import com.brinovia.feasywifi.fragment.SettingFragment
import com.brinovia.feasywifi.fragment.StoreFragment
import com.brinovia.feasywifi.utils.SettingConfigUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.permissionx.guolindev.PermissionX

const val KEY_APP_FIRST_RUN = "firstRun"

/**
 * @Description: 主界面
 */
class MainActivity : BaseActivity() {

    companion object {
        private const val TAG = "MainActivity"
    }


    override fun initView() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager2)
        viewPager.adapter = object : FragmentStateAdapter(this@MainActivity) {
            // Position 0 is settings and 1 is the store; every other position builds an
            // AboutFragment.
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> SettingFragment()
                    1 -> StoreFragment()
                    else -> AboutFragment()
                }
            }

            override fun getItemCount(): Int {
                return 5
            }
        }
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
        // Swiping is disabled, so pages change only through the navigation bar.
        viewPager.isUserInputEnabled = false

        val nav = findViewById<BottomNavigationView>(R.id.navigation_bar)
        // Setting maps to page 0 and store to page 1; any other item maps to page 2. The false
        // argument switches without a scroll animation, and returning true marks the item as
        // selected.
        nav.setOnNavigationItemSelectedListener {
            findViewById<ViewPager2>(R.id.viewPager2).setCurrentItem(
                    when (it.itemId) {
                        R.id.setting -> 0
                        R.id.store -> 1
                        else -> 2
                    }
                    , false
            )
            true
        }
        // Once per creation: the permission dialog pauses and resumes the activity.
        firstIn()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private fun firstIn(){
        // Defaults to false when nothing is stored; the cast expects a Boolean under this key.
        val isFirstRun = SettingConfigUtil.getData(this, "wifi_first", false) as Boolean
        if (!isFirstRun) {
            val dialog = FirstDialogFragment()
            // The flag is saved before the permission request, so later launches skip the dialog.
            dialog.onAgree = {
                SettingConfigUtil.saveData(this, "wifi_first", true)
                dialog.dismiss()
                initPermission()
            }
            // The flag is not saved on refusal, so the dialog appears again on the next launch.
            dialog.onRefuse = {
                finish()
            }
            dialog.show(supportFragmentManager, "first")
        } else{
            initPermission()
        }
    }

    private fun initPermission(){
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
            )
            .explainReasonBeforeRequest()
            .onExplainRequestReason { scope, deniedList, _ ->
                val message = getString(R.string.permission_prompt)
                val positiveText = getString(R.string.ok)
                val negativeText = getString(R.string.cancel)
                // Because explainReasonBeforeRequest is set, this dialog with the denied
                // permissions appears before the system prompt.
                scope.showRequestReasonDialog(deniedList, message, positiveText, negativeText)
            }
            .onForwardToSettings { scope, deniedList ->
                val message = getString(R.string.to_setting_open_permission)
                val positiveText = getString(R.string.ok)
                val negativeText = getString(R.string.cancel)
                // Runs for permissions the system will no longer prompt for, offering to open the
                // app's settings page instead.
                scope.showForwardToSettingsDialog(deniedList, message, positiveText, negativeText)
            }
            .request { allGranted, grantedList, deniedList ->
            }
    }
}
