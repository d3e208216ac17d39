/*
 * Starts three activities directly under Robolectric and checks how they behave over their
 * lifecycle: a connecting dialog restored after recreation, a connectivity receiver that is held
 * only while the activity lives, and a QR save through MediaStore. Controllers are added to
 * launched so tearDown can destroy them, and the Bluetooth repository is disconnected after each
 * test so a connection cannot carry into the next one.
 */
package com.brinovia.feasywifi

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.brinovia.feasywifi.activity.FeedbackActivity
import com.brinovia.feasywifi.activity.OtaActivity
import com.brinovia.feasywifi.activity.QrActivity
import com.brinovia.feasywifi.dialog.ConnectingDialogFragment
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper
import com.brinovia.feasywifi.logic.BluetoothRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The other version's screens (activity/), started directly: nothing in the current app starts them. */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        launched.forEach { it.pause().stop().destroy() }
        BluetoothRepository.disconnect()
    }

    /**
     * Runs everything queued on the main looper, so posted fragment transactions and dialog shows
     * finish before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theConnectingDialogSurvivesRecreationAndItsCancelClosesTheNewScreen() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val device = BluetoothDeviceWrapper("Absent-Module", "02:11:22:00:00:09", -50, null)
        val ota = Robolectric.buildActivity(OtaActivity::class.java, Intent().putExtra("device", device))
            .setup().also { launched += it }
        // recreate destroys and rebuilds the activity, so this passes only if the fragment manager
        // restores the dialog and its cancel button acts on the new instance.
        ota.recreate()
        idle()
        val restored = ota.get().supportFragmentManager.fragments.filterIsInstance<ConnectingDialogFragment>().first()
        restored.requireView().findViewById<View>(R.id.cancel).performClick()
        assertTrue(ota.get().isFinishing)
    }

    @Test
    fun feedbackStopsListeningForTheNetworkWhenClosed() {
        val change = Intent("android.net.conn.CONNECTIVITY_CHANGE")
        // Counting matching receivers, and comparing with the count taken before launch, isolates
        // the one FeedbackActivity adds: e.g. 0 before, 1 after setup, 0 after destroy.
        val listening = { shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size }
        val before = listening()
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup()
        assertEquals(before + 1, listening())
        // Destroyed here and never added to launched, so tearDown does not destroy it a second
        // time.
        feedback.pause().stop().destroy()
        assertEquals(before, listening())
    }

    @Test
    fun qrSavesThroughMediaStoreWithoutStoragePermissions() {
        val qr = Robolectric.buildActivity(QrActivity::class.java).setup().also { launched += it }.get()
        qr.findViewById<View>(R.id.save).performClick()
        idle()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(qr.getString(R.string.qr_success), message.text.toString())
        // single() fails on zero or several rows, so the save must make exactly one insert.
        val insert = shadowOf(qr.contentResolver).insertStatements.single()
        assertEquals("wechat.jpg", insert.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}
