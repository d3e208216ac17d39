package com.brinovia.feasywifi.utils

import androidx.lifecycle.LifecycleOwner
import com.brinovia.feasywifi.logic.NetworkRepository

/**
 * The old version's feedback entry: sends through NetworkRepository.feedback and reports the
 * outcome to the callback set with [setComplete].
 */
object FeasyCallbackSDK {
    const val FEEDBACK_ADVICE = NetworkRepository.FEEDBACK_ADVICE
    const val FEEDBACK_BUG = NetworkRepository.FEEDBACK_BUG
    const val FEEDBACK_UI = NetworkRepository.FEEDBACK_UI
    const val FEEDBACK_COOPERATION = NetworkRepository.FEEDBACK_COOPERATION

    private var mComplete: ((Boolean) -> Unit)? = null

    fun setComplete(complete: (Boolean) -> Unit) {
        mComplete = complete
    }

    fun feedback(owner: LifecycleOwner, content: String, feedbackType: Int) {
        NetworkRepository.feedback(content, feedbackType).observe(owner) { mComplete?.invoke(it.isSuccess) }
    }
}
