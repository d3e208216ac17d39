/*
 * Shows a list from SelectModelAdapter in a full-width dialog anchored to the bottom of the
 * screen. Tapping a row passes that row's index to mCallback and then dismisses. The close card
 * dismisses without calling back. initView builds the list, and onStart adjusts the window each
 * time the dialog starts.
 */
package com.brinovia.feasywifi.dialog

import android.view.Gravity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.adapter.SelectModelAdapter

class SelectNetworkDialogFragment : BaseDialogFragment() {
    var mCallback: ((index: Int) -> Unit)? = null

    override fun initView() {
        val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        val mSelectNetworkAdapter = SelectModelAdapter().apply {
            mOnClickListener = {
                mCallback?.invoke(it)
                dialog?.dismiss()
            }
        }
        recycler.adapter = mSelectNetworkAdapter
        requireView().findViewById<CardView>(R.id.close).setOnClickListener(object : View.OnClickListener {
           override fun onClick(p0: View) {
               dismiss()
           }
        })
    }


    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.window?.apply {
                setBackgroundDrawableResource(android.R.color.transparent)
                setWindowAnimations(R.style.bottomDialog)
                // The attributes are edited in place and then assigned back, because the window
                // applies layout changes when they are set. The width becomes the screen's full
                // pixel width.
                attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = resources.displayMetrics.widthPixels
                    attributes = this
                }
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.select_model_dialog
    }
}
