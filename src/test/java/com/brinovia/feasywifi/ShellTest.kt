/*
 * Launches MainActivity to check the splash countdown, the first-run agreement dialog, the shared
 * message dialog and the crash screen that CustomActivityOnCrash installs. navHost, destination
 * and firstDialog are getters, so after each relaunch they read the current activity. idle
 * advances the paused main looper's clock, which drives the splash countdown without real waiting.
 * A test that must skip the agreement sets the first flag itself before launching. The crash test
 * swaps in a security manager and restores the global handler afterwards.
 */
package com.brinovia.feasywifi

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import cat.ereza.customactivityoncrash.provider.CaocInitProvider
import com.brinovia.feasywifi.databinding.DialogFirstBinding
import com.brinovia.feasywifi.logic.utils.getBoolean
import com.brinovia.feasywifi.logic.utils.getInt
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.logic.utils.putInt
import com.brinovia.feasywifi.stubs.ServerStub
import com.brinovia.feasywifi.ui.CrashActivity
import com.brinovia.feasywifi.ui.MainActivity
import com.brinovia.feasywifi.ui.device.DeviceFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.dialog.FirstDialogFragment
import com.brinovia.feasywifi.ui.dialog.MessageDialog
import com.brinovia.feasywifi.ui.splash.SplashFragment
import java.security.Permission
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Splash, first-run agreement, crash screen and the shared message dialog. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private lateinit var server: ServerStub
    private lateinit var activity: MainActivity
    private val launched = mutableListOf<ActivityController<MainActivity>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, because each launch replaces activity and the host must come from the current one.
     */
    private val navHost get() =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
    private val destination get() = navHost.navController.currentDestination!!.id
    /**
     * Null once no fragment with the tag first is attached, which is how tests see that the
     * agreement dialog is gone.
     */
    private val firstDialog get() =
        navHost.childFragmentManager.findFragmentByTag("first") as FirstDialogFragment?

    @Before
    fun setUp() {
        server = ServerStub.start(0)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    @After
    fun tearDown() {
        launched.forEach { it.pause().stop().destroy() } // unregisters the device list's callbacks
        server.stop()
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs what falls due, so idle(1000)
     * advances the countdown one second; the default 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    private fun launch(): SplashFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }.get()
        idle()
        // The splash is the start destination, so right after launch the cast holds.
        return navHost.childFragmentManager.primaryNavigationFragment as SplashFragment
    }

    private fun launchToDeviceList() {
        launch().mBinding.toMain.performClick()
        idle()
    }

    @Test
    fun splashClearsTheFilterCountsDownAndOpensTheDeviceList() {
        app.putBoolean("first", true)
        // Non-default values, so the assertions below show the splash reset them to -100 and
        // false.
        app.putInt("rssiValue", -60)
        app.putBoolean("nameSwitch", true)
        val label = launch().mBinding.toMain
        assertEquals(-100, app.getInt("rssiValue", 0))
        assertFalse(app.getBoolean("nameSwitch", true))
        // Whole seconds left: 5 at the start, 4 once a few ms have passed.
        val left = (5 downTo 4).single { app.getString(R.string.countdown, it) == label.text.toString() }
        idle(1000)
        assertEquals(app.getString(R.string.countdown, left - 1), label.text.toString())
        // The countdown first reaches homeFragment, and a further second lands on the setting
        // destination.
        idle(3000)
        assertEquals(R.id.homeFragment, destination)
        idle(1000)
        assertEquals(R.id.setting, destination)
        val list = navHost.childFragmentManager.primaryNavigationFragment as DeviceFragment
        assertEquals(app.getString(R.string.setting), list.mBinding.header.titleText.text)
        assertNull(navHost.navController.previousBackStackEntry) // the splash is left behind
    }

    @Test
    fun aTapOnTheSplashOpensTheDeviceListOnce() {
        app.putBoolean("first", true)
        launchToDeviceList()
        assertEquals(R.id.setting, destination)
        // 6 s is longer than the whole countdown, so this shows the timer does not navigate again
        // after the tap.
        idle(6000)
        assertEquals(R.id.setting, destination)
        assertNull(navHost.navController.previousBackStackEntry)
    }

    @Test
    fun agreeingIsRememberedAndTheDialogDoesNotReturn() {
        // The first flag is not set, so the agreement dialog opens over the device list.
        launchToDeviceList()
        val binding = DialogFirstBinding.bind(firstDialog!!.requireView())
        binding.agreeTextView.performClick()
        idle()
        assertTrue(app.getBoolean("first", false))
        assertNull(firstDialog)

        // A fresh launch shows that the acceptance is read back from stored preferences, not from
        // the old activity.
        activity.finish()
        launchToDeviceList()
        assertEquals(R.id.setting, destination)
        assertNull(firstDialog)
    }

    @Test
    fun refusingTheAgreementClosesTheAppWithoutRemembering() {
        launchToDeviceList()
        DialogFirstBinding.bind(firstDialog!!.requireView()).refuseTextView.performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertFalse(app.getBoolean("first", false))
    }

    @Test
    fun theDialogsLinksOpenTheUserAndThePrivacyAgreement() {
        // Each link word is paired with the agreement type it must pass. Following a link closes
        // the dialog, so every word gets its own launch.
        for ((word, type) in listOf("用户协议" to 1, "隐私协议" to 2)) {
            launchToDeviceList()
            val content = DialogFirstBinding.bind(firstDialog!!.requireView()).contentTextView
            val text = content.text as Spanned
            val at = text.indexOf(word)
            // single() requires exactly one clickable span at the word's first character.
            text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(content)
            idle()
            assertEquals(R.id.agreementFragment, destination)
            val args = navHost.navController.currentBackStackEntry!!.arguments!!
            assertEquals(type, args.getInt("agreement_type"))
            assertNull(firstDialog)
            activity.finish()
        }
    }

    @Test
    fun messageDialogHidesANullCancelAndTellsItsListener() {
        app.putBoolean("first", true)
        launchToDeviceList()
        var confirmed: BaseDialog? = null
        // setCancel(null) hides the cancel button and its divider; with no title set, the title
        // view is hidden too.
        val single = MessageDialog.Builder(activity).setMessage(R.string.ok).setCancel(null)
            .setListener { confirmed = it }.show()
        assertEquals(View.GONE, single.findViewById<View>(R.id.tv_ui_cancel)!!.visibility)
        assertEquals(View.GONE, single.findViewById<View>(R.id.v_ui_line)!!.visibility)
        assertEquals(View.GONE, single.findViewById<View>(R.id.tv_ui_title)!!.visibility)
        val confirm = single.findViewById<TextView>(R.id.tv_ui_confirm)!!
        assertEquals(app.getString(R.string.ok), confirm.text.toString())
        confirm.performClick()
        // The confirm listener receives the dialog itself, and confirming dismisses it.
        assertSame(single, confirmed)
        assertFalse(single.isShowing)

        var cancelled = false
        // With a title set and no setCancel call, the title shows and cancel shows the default
        // cancel string.
        val both = MessageDialog.Builder(activity).setTitle("Title").setMessage("Message")
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {}
                override fun onCancel(dialog: BaseDialog?) { cancelled = true }
            }).show()
        assertEquals(View.VISIBLE, both.findViewById<View>(R.id.tv_ui_title)!!.visibility)
        val cancel = both.findViewById<TextView>(R.id.tv_ui_cancel)!!
        assertEquals(app.getString(R.string.cancel), cancel.text.toString())
        cancel.performClick()
        assertTrue(cancelled)
        assertFalse(both.isShowing)
    }

    /** CustomActivityOnCrash ends the process with System.exit; here that only throws. */
    private object NoExit : SecurityManager() {
        /**
         * Every other permission check passes, so only exit is refused.
         */
        override fun checkPermission(perm: Permission) {}
        /**
         * Turns the exit into a SecurityException that assertThrows can catch.
         */
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    }

    @Suppress("DEPRECATION")
    @Test
    fun aCrashOpensTheCrashScreenWhichShowsCopiesAndRestarts() {
        app.putBoolean("first", true)
        // Saved because the crash library replaces the default handler, and later tests must get
        // the original back.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        System.setSecurityManager(NoExit)
        try {
            Robolectric.setupContentProvider(CaocInitProvider::class.java) // the host's part
            launch()
            // Invoking the handler directly stands for an uncaught crash: it finishes the
            // activity, starts CrashActivity, then tries to exit, which NoExit turns into the
            // expected exception.
            assertThrows(SecurityException::class.java) {
                Thread.getDefaultUncaughtExceptionHandler()!!
                    .uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            }
            assertTrue(activity.isFinishing)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(CrashActivity::class.java.name, intent.component!!.className)
            // Built from the intent that was started, so the crash screen gets the crash details
            // it carries.
            val crash = Robolectric.buildActivity(CrashActivity::class.java, intent).setup().get()

            crash.findViewById<View>(R.id.btn_crash_log).performClick()
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val message = dialog.findViewById<TextView>(android.R.id.message)!!
            assertTrue(message.text.contains("boom"))
            // 12 sp converted with the crash screen's display metrics is the size the log text
            // must have.
            val small = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12f, crash.resources.displayMetrics)
            assertEquals(small, message.textSize, 0.01f)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            idle()
            val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("boom"))

            // Restart also ends in an exit attempt, so it throws too, after finishing the crash
            // screen and starting MainActivity.
            assertThrows(SecurityException::class.java) {
                crash.findViewById<View>(R.id.btn_crash_restart).performClick()
            }
            assertTrue(crash.isFinishing)
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
        } finally {
            // Both global settings are reset even when an assertion fails, so later tests in the
            // same JVM can exit normally and keep the original crash handler.
            System.setSecurityManager(null)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
