/*
 * Drives MainActivity's navigation from the splash to the about, details, QR, feedback and
 * agreement screens, and checks each one against a ServerStub started fresh for every test. Server
 * answers arrive asynchronously, so waitFor polls a condition while draining the main looper.
 * current() idles before reading the navigation host's primary fragment, so a click's navigation
 * has settled before the test reads the screen. setUp sets the first-run flag and grants Bluetooth
 * and location permissions, so the device list opens without prompts.
 */
package com.brinovia.feasywifi

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.brinovia.feasywifi.logic.NetworkRepository
import com.brinovia.feasywifi.logic.utils.putBoolean
import com.brinovia.feasywifi.stubs.ServerStub
import com.brinovia.feasywifi.ui.AboutDetailsFragment
import com.brinovia.feasywifi.ui.AboutFragment
import com.brinovia.feasywifi.ui.MainActivity
import com.brinovia.feasywifi.ui.QrFragment
import com.brinovia.feasywifi.ui.agreement.AgreementFragment
import com.brinovia.feasywifi.ui.device.DeviceFragment
import com.brinovia.feasywifi.ui.dialog.BaseDialog
import com.brinovia.feasywifi.ui.feedback.FeedbackFragment
import com.brinovia.feasywifi.ui.splash.SplashFragment
import com.brinovia.feasywifi.ui.splash.SplashViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Splash request, about, agreements, feedback and QR against the HTTP stand-in, through MainActivity's screens. */
@RunWith(RobolectricTestRunner::class)
class ServerTest {
    private lateinit var server: ServerStub
    private lateinit var activity: MainActivity
    private val launched = mutableListOf<ActivityController<MainActivity>>()
    /**
     * A getter, so each access returns the application Robolectric created for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Expected URLs below are built from server.baseUrl rather than a fixed address.
        server = ServerStub.start(0)
        app.putBoolean("first", true) // the first-run agreement was accepted
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        launched.forEach { it.pause().stop().destroy() } // unregisters the device list's callbacks
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done every 20 ms and idles the main looper between checks, so results posted from
     * background work get delivered; after 10 000 ms it fails, naming what.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> current(): T {
        // Idling first commits pending navigation, so the primary navigation fragment is the
        // screen just opened.
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container)!!
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    private fun launch(): SplashFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }.get()
        return current()
    }

    /** Splash -> tap -> device list -> footer's About. */
    private fun openAbout(): AboutFragment {
        launch().mBinding.toMain.performClick()
        current<DeviceFragment>().mBinding.foot.aboutBtn.performClick()
        return current()
    }

    /** The message of the newest dialog once it shows. */
    private fun dialogMessage(id: Int): String {
        // Both conditions are needed: a dialog can exist before it shows, and the message view id
        // differs between the message dialog and the QR result dialog.
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(id) != null } == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Dismissing and idling after reading makes the next call wait for a new dialog instead of
        // matching this one again.
        return dialog.findViewById<TextView>(id).text.toString().also { dialog.dismiss(); idle() }
    }

    @Test
    fun splashAsksTheServerForItsImageAndOtherCodesFail() {
        val vm = ViewModelProvider(launch())[SplashViewModel::class.java]
        waitFor("the splash answer") { vm.splashLiveData.value != null }
        assertEquals("${server.baseUrl}splash/wifi.png", vm.splashLiveData.value!!.getOrThrow())

        // An answer whose code is not 200 is a failure that names the code.
        val answer = NetworkRepository.downloadSplash("")
        var result: Result<String>? = null
        // observeForever activates the LiveData without a lifecycle owner, so the answer is
        // delivered to result.
        answer.observeForever { result = it }
        waitFor("the failed answer") { result != null }
        assertTrue(result!!.exceptionOrNull()!!.message!!.contains("400"))
    }

    @Test
    fun aboutShowsItsVersionAndOpensItsScreens() {
        // A var, because About is read again from current() after the round trips below.
        var about = openAbout()
        assertEquals("1.0.0", about.mBinding.ver.text.toString())

        about.mBinding.more.performClick()
        val details = current<AboutDetailsFragment>()
        assertEquals(activity.getString(R.string.about_1), details.mBinding.contentTv.text.toString())
        details.mBinding.header.backImg.performClick()

        // Each click opens a sub-screen from About and the next line goes back, so every
        // current<AboutFragment>() also checks that back returns to About.
        current<AboutFragment>().mBinding.relativeLayout.performClick()
        current<QrFragment>().mBinding.header.backImg.performClick()
        current<AboutFragment>().mBinding.header.rightTv.performClick()
        current<FeedbackFragment>().mBinding.header.backTv.performClick()

        about = current()
        about.mBinding.telNumber.performClick()
        // nextStartedActivity takes the oldest unread started intent, so the dial intent must be
        // the first activity started in this test.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + activity.getString(R.string.about_tel_number), dial.data.toString())

        about.mBinding.foot.settingBtn.performClick()
        assertTrue(current<Fragment>() is DeviceFragment)
    }

    /**
     * Opens one agreement link, checks the page title, waits for the web view to load, then goes
     * back so the next call starts from About again. It returns the loaded URL.
     */
    private fun agreementUrl(link: (AboutFragment) -> TextView, title: Int): String? {
        link(current()).performClick()
        val page = current<AgreementFragment>()
        assertEquals(activity.getString(title), page.mBinding.header.titleText.text.toString())
        // The URL is not loaded at the moment of navigation, so the page is polled until it is.
        waitFor("the page") { shadowOf(page.mBinding.webView).lastLoadedUrl != null }
        return shadowOf(page.mBinding.webView).lastLoadedUrl.also { page.mBinding.header.backImg.performClick() }
    }

    @Test
    fun agreementsLoadTheUrlTheServerGivesForTheirType() {
        openAbout()
        // Type 1 (user agreement) and type 2 (privacy) appear in the path, and en is the language
        // segment under the default locale.
        assertEquals("${server.baseUrl}agreement/wifi/1/en.html", agreementUrl({ it.mBinding.userAgreementTv }, R.string.userAgreement))
        assertEquals("${server.baseUrl}agreement/wifi/2/en.html", agreementUrl({ it.mBinding.privacyAgreementTv }, R.string.privacyAgreement))
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    fun chineseAsksForTheCnAgreement() {
        openAbout()
        assertEquals("${server.baseUrl}agreement/wifi/2/cn.html", agreementUrl({ it.mBinding.privacyAgreementTv }, R.string.privacyAgreement))
    }

    private fun openFeedback(): FeedbackFragment {
        openAbout().mBinding.header.rightTv.performClick()
        return current()
    }

    @Test
    fun feedbackReachesTheWebhookAsMarkdownWithItsCategory() {
        val feedback = openFeedback().mBinding
        // Each radio id is paired with the category text its message must carry.
        val categories = listOf(R.id.proposal to "建议", R.id.abnormal_function to "功能异常",
            R.id.interface_abnormality to "界面异常", R.id.cooperation to "合作")
        categories.forEachIndexed { i, (radio, name) ->
            feedback.radioGroup.check(radio)
            feedback.dataEv.setText("note $i")
            feedback.submit.performClick()
            // dialogMessage dismisses the success dialog, so the next iteration waits for a new
            // one.
            assertEquals(activity.getString(R.string.feedback_success), dialogMessage(R.id.tv_message_message))
            assertEquals("", feedback.dataEv.text.toString())
            // messages is indexed by iteration, so each submit must add exactly one webhook
            // message, in order.
            val message = server.messages[i]
            assertEquals(NetworkRepository.FEASYWIFI_KEY, message.key)
            assertTrue(message.content, message.content.contains("类型：<font color=\"comment\">$name</font>"))
            assertTrue(message.content.contains("反馈内容：<font color=\"comment\">note $i</font>"))
        }

        // Blank text sends nothing and shows nothing.
        ShadowDialog.reset()
        feedback.dataEv.setText("  ")
        feedback.submit.performClick()
        // A send that never happens gives no event to wait for, so a fixed 300 ms pause lets any
        // stray background send arrive before the checks.
        Thread.sleep(300)
        idle()
        assertEquals(4, server.messages.size)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aShownFeedbackResultIsNotShownAgainAfterRotation() {
        val feedback = openFeedback().mBinding
        feedback.dataEv.setText("once")
        feedback.submit.performClick()
        assertEquals(activity.getString(R.string.feedback_success), dialogMessage(R.id.tv_message_message))
        ShadowDialog.reset()
        // Recreates the last launched controller, as a rotation would. The field is replaced so
        // current() reads the new activity's fragments.
        activity = launched.last().recreate().get()
        idle()
        assertTrue(current<Fragment>() is FeedbackFragment)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aRefusedFeedbackShowsTheFailureAndKeepsTheText() {
        val key = NetworkRepository.FEASYWIFI_KEY
        NetworkRepository.FEASYWIFI_KEY = "" // the webhook answers 400 without a key
        try {
            val feedback = openFeedback().mBinding
            feedback.dataEv.setText("lost")
            feedback.submit.performClick()
            assertEquals(activity.getString(R.string.feedback_failure), dialogMessage(R.id.tv_message_message))
            // After a refusal the typed text stays in place for another try.
            assertEquals("lost", feedback.dataEv.text.toString())
            assertTrue(server.messages.isEmpty())
        } finally {
            // FEASYWIFI_KEY is shared static state, so it is restored even when an assertion
            // fails, keeping later tests from seeing the empty key.
            NetworkRepository.FEASYWIFI_KEY = key
        }
    }

    @Test
    fun qrImageIsSavedToPicturesAndReported() {
        // Legacy external storage plus both storage permissions makes the save write a file into
        // public Pictures; the scoped-storage test below shows the MediaStore path.
        ShadowEnvironment.setIsExternalStorageLegacy(true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        openAbout().mBinding.relativeLayout.performClick()
        val qr = current<QrFragment>()
        qr.mBinding.save.performClick()
        assertEquals(activity.getString(R.string.qr_success), dialogMessage(android.R.id.message))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "wechat.jpg")
        assertNotNull(BitmapFactory.decodeFile(file.path))

        // A folder in the file's place: the save fails and says so.
        file.delete()
        // A directory now sits at the file's path, so writing the image there fails.
        file.mkdirs()
        qr.mBinding.save.performClick()
        assertEquals(activity.getString(R.string.qr_failed), dialogMessage(android.R.id.message))
    }

    @Test
    fun scopedStorageSavesThroughMediaStoreWithoutStoragePermissions() {
        openAbout().mBinding.relativeLayout.performClick()
        current<QrFragment>().mBinding.save.performClick()
        assertEquals(activity.getString(R.string.qr_success), dialogMessage(android.R.id.message))
        // Without legacy storage or storage permissions, the save inserts exactly one MediaStore
        // row.
        val insert = shadowOf(activity.contentResolver).insertStatements.single()
        assertEquals("wx.jpg", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}
