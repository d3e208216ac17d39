/*
 * Builds the about screen once its view exists: it sets the header title, turns the header's menu
 * text into a feedback link, shows the app version and makes each tappable item start another
 * activity. The version comes from versionName, which asks the package manager about the app's own
 * package. Both agreement entries open the same AgreementActivity and differ only in the int extra
 * sent under "type", so that activity must read the extra to tell them apart.
 */
package com.brinovia.feasywifi.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinovia.feasywifi.R
import com.brinovia.feasywifi.activity.AboutDetailsActivity
import com.brinovia.feasywifi.activity.AgreementActivity
import com.brinovia.feasywifi.activity.FeedbackActivity
import com.brinovia.feasywifi.activity.QrActivity
import com.brinovia.feasywifi.base.BaseFragment

/**
 * Description: Fragment of about
 */
class AboutFragment : BaseFragment() {
    /**
     * Every lookup here goes through requireView(), which throws IllegalStateException if the
     * fragment has no view yet, so this must run only after the layout from getLayout has been
     * inflated.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.titleText).text =
            getString(R.string.title_about)

        // The header's menuText view is reused as the feedback link: it is made visible,
        // relabelled and given its own click target.
        requireView().findViewById<TextView>(R.id.menuText).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.menuText).text =
            getString(R.string.title_feedback)
        requireView().findViewById<TextView>(R.id.menuText).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }

        // versionName may return null, and a null text leaves the version label empty.
        requireView().findViewById<TextView>(R.id.ver).text = versionName(requireContext())

        requireView().findViewById<ImageView>(R.id.wx).setOnClickListener {
            startActivity(Intent(requireContext(), QrActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.more).setOnClickListener {
            startActivity(Intent(requireContext(), AboutDetailsActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.userAgreement).setOnClickListener {
            val bundle = Bundle()
            // The user agreement entry sends 1 here and the privacy entry below sends 2, both
            // under the key "type" for AgreementActivity.
            bundle.putInt("type", 1)
            val intent = Intent()
            intent.setClass(requireContext(), AgreementActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.privacyAgreement).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            val intent = Intent()
            intent.setClass(requireContext(), AgreementActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

    }

    /**
     * Looks up this app's own PackageInfo with flags 0 and returns its versionName; if the lookup
     * throws NameNotFoundException, the trace is printed and null is returned.
     */
    private fun versionName(context: Context): String? {
        val packageManager: PackageManager = context.packageManager
        var packInfo: PackageInfo? = null
        var versionName: String? = null
        try {
            packInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    override fun getLayout(): Int {
        return R.layout.fragment_about
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.about_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        private const val TAG = "AboutFragment"
    }
}
