/*
 * Shows and stores the filter settings: an RSSI threshold on a seek bar, a name switch and a name
 * text. initView reads the saved values through the context helpers and fills the widgets.
 * initEvent then adds listeners that write each change back under the same keys, "rssiValue",
 * "nameSwitch" and "nameValue". The seek bar progress is the threshold plus 100, and the read and
 * write sides must keep that same offset.
 */
package com.brinovia.feasywifi.ui.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.navigation.fragment.findNavController
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.databinding.FragmentFilterBinding
import com.brinovia.feasywifi.logic.utils.getBoolean
import com.brinovia.feasywifi.logic.utils.getInt
import com.brinovia.feasywifi.logic.utils.getStr
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.logic.utils.putInt
import com.brinovia.feasywifi.logic.utils.putStr
import com.brinovia.feasywifi.ui.BaseFragment

class FilterFragment : BaseFragment<FragmentFilterBinding>() {

    companion object {
        const val TAG = "FilterFragment"
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFilterBinding {
        return FragmentFilterBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before the listeners exist, so filling the widgets from storage writes
        // nothing back.
        initView()
        initEvent()
    }

    fun initView() {
        mBinding.header.backGroup.visibility = View.VISIBLE
        mBinding.header.titleText.text = getString(R.string.filter)
        val context = requireContext()
        val defaultValue = -100
        val rssiValue = context.getInt("rssiValue", defaultValue)
        // Progress is the threshold minus -100: a stored -60 gives progress 40, and an unset value
        // gives 0.
        mBinding.filterRssiSb.progress = rssiValue - defaultValue
        mBinding.filterRssiTv.text = getString(R.string.filter_rssi, rssiValue)
        // The name filter is off and empty until something is stored.
        mBinding.nameSwitch.isChecked = context.getBoolean("nameSwitch", false)
        mBinding.nameEv.setText(context.getStr("nameValue", ""))
    }


    fun initEvent() {
        mBinding.header.backImg.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.header.backTv.setOnClickListener {
            findNavController().popBackStack()
        }
        mBinding.filterRssiSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                Log.e(TAG, "onProgressChanged: progress -> $progress")
                // The label follows the thumb as it moves, for example progress 40 shows -60, but
                // nothing is stored yet.
                mBinding.filterRssiTv.text = getString(R.string.filter_rssi, progress - 100)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The threshold is stored only when a touch drag ends, so one drag writes once.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    requireContext().putInt("rssiValue", it.progress - 100)
                }
            }

        })
        // Each toggle is stored at once.
        mBinding.nameSwitch.setOnCheckedChangeListener { _, isChecked ->
            requireContext().putBoolean("nameSwitch", isChecked)
        }
        mBinding.nameEv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit stores the full current text, so the stored name always matches the field.
            override fun afterTextChanged(s: Editable?) {
                requireContext().putStr("nameValue", s.toString())
            }

        })
    }

}
