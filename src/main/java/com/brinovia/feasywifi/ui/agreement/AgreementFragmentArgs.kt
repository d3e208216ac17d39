/*
 * Holds the agreement type passed to the agreement screen and converts it to and from a Bundle
 * under the key "agreement_type".
 */
package com.brinovia.feasywifi.ui.agreement

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AgreementFragmentArgs(
  val agreementType: Int = 0
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("agreement_type", this.agreementType)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AgreementFragmentArgs {
      bundle.setClassLoader(AgreementFragmentArgs::class.java.classLoader)
      val __agreementType : Int
      // A missing key falls back to 0, the same value as the constructor default.
      if (bundle.containsKey("agreement_type")) {
        __agreementType = bundle.getInt("agreement_type")
      } else {
        __agreementType = 0
      }
      return AgreementFragmentArgs(__agreementType)
    }
  }
}
