/*
 * Builds the navigation directions for the splash-to-settings action, which uses the same action
 * id the fragment navigates with.
 */
package com.brinovia.feasywifi.ui.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.brinovia.feasywifi.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun actionHomeFragmentToSetting(): NavDirections = ActionOnlyNavDirections(R.id.action_homeFragment_to_setting)
  }
}
