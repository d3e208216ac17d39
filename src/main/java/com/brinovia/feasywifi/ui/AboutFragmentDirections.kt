/*
 * Builds typed NavDirections for the actions that leave the About screen. The three actions
 * without arguments wrap only an action id in ActionOnlyNavDirections. The agreement action uses a
 * private data class whose arguments getter creates a new Bundle on each read and puts
 * agreementType under the key agreement_type. agreementType defaults to 0 when the caller passes
 * nothing.
 */
package com.brinovia.feasywifi.ui

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.brinovia.feasywifi.R

class AboutFragmentDirections private constructor() {
  private data class ActionAboutFragmentToAgreementFragment(
    public val agreementType: Int = 0
  ) : NavDirections {
    public override val actionId: Int = R.id.action_aboutFragment_to_agreementFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("agreement_type", this.agreementType)
        return result
      }
  }

  public companion object {
    public fun actionAboutFragmentToFeedbackFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_feedbackFragment)

    public fun actionAboutFragmentToAgreementFragment(agreementType: Int = 0): NavDirections =
        ActionAboutFragmentToAgreementFragment(agreementType)

    public fun actionAboutFragmentToQrFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_qrFragment)

    public fun actionAboutFragmentToAboutDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_aboutDetailsFragment)
  }
}
