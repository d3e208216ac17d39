/*
 * Shows the store as a LyWebView page, with a refresh action and a back arrow in the header. The
 * arrow's visibility follows the boolean that LyWebView reports on each URL change. Both header
 * controls send their taps to this fragment's onClick, which picks the web view call by view id.
 */
package com.brinovia.feasywifi.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.base.BaseFragment
import com.brinovia.feasywifi.ui.view.LyWebView

/**
 * Description: Fragment of store
 */
class StoreFragment : BaseFragment(), View.OnClickListener {
    var hiddenChanged: Boolean? = null
    override fun initView() {
        requireView().findViewById<TextView>(R.id.titleText).text =
            getString(R.string.title_store)
        requireView().findViewById<TextView>(R.id.menuText).text = getString(R.string.refresh)
        requireView().findViewById<TextView>(R.id.menuText).visibility = View.VISIBLE
        // A true flag from LyWebView hides the back arrow, and false shows it. The arrow therefore
        // tracks the page state, not user taps.
        requireView().findViewById<LyWebView>(R.id.storeView).setOnUrlChangeListener {
            if (it) {
                requireView().findViewById<ImageView>(R.id.backImg).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.backImg).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.menuText).setOnClickListener(this)
    }

    /**
     * Dispatches by view id: backImg steps the web view back one page and menuText reloads it; a
     * null view or any other id matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backImg -> {
                requireView().findViewById<LyWebView>(R.id.storeView).goBack()
            }
            R.id.menuText -> {
                requireView().findViewById<LyWebView>(R.id.storeView).reload()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_store
    }
}
