/*
 * Shows scanned Bluetooth devices as RecyclerView rows with name, address and a signal-strength
 * bar, and passes the tapped row's index to the optional mOnItemClickListener. The device list is
 * only read here, so callers must call the adapter's notify methods after changing it.
 */
package com.brinovia.feasywifi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper

class SelectDeviceAdapter(val mDevices: List<BluetoothDeviceWrapper>) :
    RecyclerView.Adapter<SelectDeviceAdapter.VH>() {
    companion object {
        private const val TAG = "SelectDeviceAdapter"
    }

    var mOnItemClickListener: ((Int) -> Unit)? = null

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int = mDevices.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val device = mDevices[position]
        holder.itemView.apply {
            // A null or blank name falls back to placeholder text rather than an empty row.
            findViewById<TextView>(R.id.tv_name).text = if (device.name.isNullOrBlank()) "unknow" else device.name
            findViewById<TextView>(R.id.tv_addr).text = device.address ?: "unknow address"
            // Clamp RSSI to [-100, 0] so the progress bar shows 0..100
            val rssi = if (device.rssi > -100) {
                if (device.rssi > 0) 0 else device.rssi
            } else -100
            // Worked example: RSSI -60 gives progress 40, -120 is clamped to -100 and gives 0, and
            // +5 is clamped to 0 and gives 100.
            holder.itemView.findViewById<ProgressBar>(R.id.pb_rssi).progress = 100 + rssi
            // The text shows the raw, unclamped RSSI, even when the bar has been clamped.
            findViewById<TextView>(R.id.tv_rssi).text = "RSSI:${device.rssi}"
            setOnClickListener {
                // The position is captured at bind time, and taps are ignored while no listener is
                // set.
                mOnItemClickListener?.invoke(position)
            }
        }
    }
}
