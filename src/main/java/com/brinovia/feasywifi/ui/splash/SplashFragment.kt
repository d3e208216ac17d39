/*
 * Shows the splash screen, resets the stored device filter to its defaults, plays the loading
 * image and counts down five seconds before it navigates to the settings screen. The lazy timer is
 * first built when initView starts it. Each tick updates the button text, and the timer navigates
 * when it finishes. Tapping the button navigates at once and cancels the timer. The fragment also
 * asks its view model for the "wifi" splash data.
 */
package com.brinovia.feasywifi.ui.splash

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentHomeBinding
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.logic.utils.putInt
import com.brinovia.feasywifi.logic.utils.putStr
import com.brinovia.feasywifi.ui.BaseFragment

class SplashFragment : BaseFragment<FragmentHomeBinding>() {
    private val mViewModel by lazy { ViewModelProviders.of(this)[SplashViewModel::class.java] }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentHomeBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    /**
     * The timer runs for 5000 ms and ticks about every 1000 ms. Integer division turns the
     * remaining time into whole seconds, so 4999 ms shows as 4.
     */
    private val countDownTimer: CountDownTimer by lazy {
        object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mBinding.toMain.text = getString(R.string.countdown, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                findNavController().navigate(R.id.action_homeFragment_to_setting)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from calling navigate after the fragment has been destroyed.
        countDownTimer.cancel()
    }

    /**
     * Each time the splash is shown, the filter is reset to the switch off, an empty name and an
     * RSSI floor of -100.
     */
    private fun clearFilter() {
        requireContext().putBoolean("nameSwitch", false)
        requireContext().putStr("nameValue","")
        requireContext().putInt("rssiValue",-100)
    }

    private fun initView() {
        clearFilter()
        Glide.with(this).load(R.drawable.loading).into(mBinding.lanchImg)
        countDownTimer.start()
    }

    private fun initEvent() {
        mViewModel.downloadSplash("wifi")
        mViewModel.splashLiveData.observe(this) { result ->
            val appNameWifi = result.getOrNull()
        }

        mBinding.toMain.setOnClickListener {
            findNavController().navigate(R.id.action_homeFragment_to_setting)
            // Cancelling after a manual tap keeps onFinish from navigating a second time.
            countDownTimer.cancel()
        }
    }
}
