/*
 * Turns each submission into a network request: feedback() puts the content and type into
 * mFeedbackLiveData, and switchMap calls NetworkRepository.feedback for the newest params, passing
 * its Result to observers.
 */
package com.brinovia.feasywifi.ui.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.brinovia.feasywifi.logic.NetworkRepository
import com.brinovia.feasywifi.logic.model.FeedbackParams
import okhttp3.ResponseBody

class FeedbackViewModel: ViewModel() {
    private val mFeedbackLiveData = MutableLiveData<FeedbackParams.Params>()
    /**
     * switchMap drops the older request's result once new params arrive.
     */
    val mFeedbackResponseBodyLiveData: LiveData<Result<ResponseBody>> = mFeedbackLiveData.switchMap { params ->
        NetworkRepository.feedback(params.content, params.feedbackType)
    }

    fun feedback(content: String, feedbackType: Int) {
        mFeedbackLiveData.value = FeedbackParams.Params(content, feedbackType)
    }
}
