/*
 * Setting an app name makes switchMap pass that name to NetworkRepository.downloadSplash.
 * splashLiveData then exposes the Result of that request, and each new name replaces the previous
 * source.
 */
package com.brinovia.feasywifi.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.brinovia.feasywifi.logic.NetworkRepository
import kotlin.Result

class SplashViewModel : ViewModel() {

    private val downloadSplashLiveData = MutableLiveData<String>()

    val splashLiveData: LiveData<Result<String>> = downloadSplashLiveData.switchMap { downloadSplash ->
        NetworkRepository.downloadSplash(downloadSplash)
    }

    fun downloadSplash(app: String) {
        downloadSplashLiveData.value = app
    }

}
