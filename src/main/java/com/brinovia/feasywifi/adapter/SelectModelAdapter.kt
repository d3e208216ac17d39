/*
 * Lists selectable module models, stored as string resource IDs, in a RecyclerView and reports the
 * tapped row's position to an optional callback.
 */
package com.brinovia.feasywifi.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinovia.feasywifi.R

class SelectModelAdapter : RecyclerView.Adapter<SelectModelAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * String resource IDs, currently a single entry, so the list has one row.
     */
    val models = arrayListOf<Int>(R.string.module_2)

    var mOnClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.select_model_info, parent, false)
        return ViewHolder(view).apply {
            view.setOnClickListener {
                // adapterPosition is read at click time, so it reflects the current position, but
                // it can be RecyclerView.NO_POSITION if the holder is no longer bound.
                mOnClickListener?.invoke(adapterPosition)
            }
        }
    }

    override fun getItemCount() = models.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        models[position].let { nameRes ->
            holder.itemView.apply {
                findViewById<TextView>(R.id.model_name).setText(nameRes)
                // Only the last row has its divider hidden.
                if (position == models.size - 1){
                    findViewById<View>(R.id.divider9).visibility = View.INVISIBLE
                }
            }
        }
    }
}
