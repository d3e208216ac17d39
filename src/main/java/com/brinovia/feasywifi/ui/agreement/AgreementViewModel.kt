/*
 * Maps each requested agreement type to the repository's URL result: every new type posted makes
 * switchMap switch its source to NetworkRepository.getAgreementUrl for that type.
 */
package com.brinovia.feasywifi.ui.agreement

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.brinovia.feasywifi.logic.NetworkRepository

class AgreementViewModel : ViewModel() {

    companion object {
        const val TAG = "AgreementViewModel"
    }
    private val _agreementType = MutableLiveData<Int>()

    val agreementUrl: LiveData<Result<String>> = _agreementType.switchMap {
        Log.e(TAG, "agreementUrl -> $it", )
        NetworkRepository.getAgreementUrl(it)
    }

    fun getAgreementUrl(type: Int) {
        // postValue hands the value to the main thread, so this can be called from any thread and
        // the latest posted type wins.
        _agreementType.postValue(type)
    }
}
