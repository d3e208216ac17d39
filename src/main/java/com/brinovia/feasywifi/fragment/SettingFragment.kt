/*
 * Opens SelectDeviceActivity from the settings cards, passing a mode code under the "type" extra;
 * the codes are top-level values, and the JvmName annotation fixes the name of the Java class that
 * holds them.
 */
@file:JvmName("SettingFragmentKt")

package com.brinovia.feasywifi.fragment

import android.content.Intent
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.activity.SelectDeviceActivity
import com.brinovia.feasywifi.base.BaseFragment

/**
 * Mode codes read by SelectDeviceActivity: the bluetooth card sends 0 and the OTA card sends 2.
 */
val BLUETOOTH = 0

val CONFIG = 1

val OTA = 2

/**
 * Description: SettingFragment
 */
class SettingFragment : BaseFragment() {
    override fun initView() {
        requireView().findViewById<TextView>(R.id.titleText).text =
            getString(R.string.title_setting)
        requireView().findViewById<CardView>(R.id.bluetooth).setOnClickListener {
            val intent = Intent(requireContext(), SelectDeviceActivity::class.java)
            intent.putExtra("type", BLUETOOTH)
            startActivity(intent)
        }
        requireView().findViewById<CardView>(R.id.ota).setOnClickListener {
            val intent = Intent(requireContext(), SelectDeviceActivity::class.java)
            intent.putExtra("type", OTA)
            startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_setting
    }
}
