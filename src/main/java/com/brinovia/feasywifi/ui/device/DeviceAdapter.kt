/*
 * Shows a list of Bluetooth device wrappers in a RecyclerView, one row each, with a name, an
 * address and a signal bar. The adapter reads the list it was given on every bind and keeps no
 * copy of its own. Row clicks pass the row's current adapter position to an optional callback. A
 * bind that carries payloads refreshes only the signal views and leaves the name and address as
 * they were.
 */
package com.brinovia.feasywifi.ui.device

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brinovia.feasywifi.databinding.ItemDeviceBinding
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper

class DeviceAdapter(private val mDevices: MutableList<BluetoothDeviceWrapper>) : RecyclerView.Adapter<DeviceAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemDeviceBinding) : RecyclerView.ViewHolder(binding.root)

    var mOnItemClickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        val holder = ViewHolder(binding)

        binding.root.setOnClickListener {
            // The adapter position is negative when the holder is no longer bound to a row, so
            // such clicks are dropped.
            val position = holder.adapterPosition
            if (position >=0 ) {
                mOnItemClickListener?.invoke(position)
            }
        }

        return holder
    }

    override fun getItemCount() = mDevices.size

    override fun onBindViewHolder(holder: DeviceAdapter.ViewHolder, position: Int) {
        val device = mDevices[position]
        with(holder.binding) {
            // The location name wins over the device name, and "Unknown" is used when both are
            // null or empty.
            tvName.text = if (device.locationName.isNullOrEmpty()) {
                if (device.name.isNullOrEmpty()) "Unknown" else device.name
            } else {
                device.locationName
            }
            tvAddr.text = device.address ?: "Unknown address"
            // This clamps the signal strength to -100..0, so the progress value runs from 0 to
            // 100: -67 gives 33, -120 gives 0 and 5 gives 100, while the text still shows the raw
            // value.
            val rssi =
                if (device.rssi <= -100) -100 else if (device.rssi > 0) 0 else device.rssi
            pbRssi.progress = rssi + 100
            tvRssi.text = "RSSI:${device.rssi}"
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        // The payload contents are never inspected, so any non-empty payload list takes the
        // signal-only path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }else {
            with(holder.binding) {
                val device = mDevices[position]
                val rssi =
                    if (device.rssi <= -100) -100 else if (device.rssi > 0) 0 else device.rssi
                pbRssi.progress = rssi + 100
                tvRssi.text = "RSSI:${device.rssi}"
            }
        }

    }


    companion object {
        private const val TAG = "DeviceAdapter"
    }
}
