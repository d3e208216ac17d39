/*
 * Supplies the address_dialog layout to the base dialog, and initView sets nothing up.
 */
package com.brinovia.feasywifi.dialog

import com.brinovia.feasywifi.R

class AddressDialogFragment : BaseDialogFragment() {
    override fun initView() {

    }

    override fun getLayout(): Int {
        return R.layout.address_dialog
    }
}
