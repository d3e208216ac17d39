/*
 * Saves the application context in a static field at startup and sets up the crash handler, which
 * shows CrashActivity and restarts the app at MainActivity.
 */
package com.brinovia.feasywifi

import android.app.Application
import android.content.Context
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.brinovia.feasywifi.ui.CrashActivity
import com.brinovia.feasywifi.ui.MainActivity

class App : Application() {
    companion object {
        /**
         * Stays null until onCreate has run, so reads made earlier get nothing.
         */
        var sContext: Context? = null
    }

    override fun onCreate() {
        super.onCreate()
        sContext = applicationContext
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
            .enabled(true)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(2000)
            .restartActivity(MainActivity::class.java)
            .errorActivity(CrashActivity::class.java)
            .apply()
    }
}
