/*
 * Exercises the rules of the Wi-Fi setup screen. One test checks BluetoothFragment.IP_REGEX on its
 * own. The others open the screen by advertising the module, launching, connecting and tapping the
 * Wi-Fi card, then check input refusal, the DHCP and DNS state read from the module, and the SSID
 * prefill. The phone's Wi-Fi is faked through Robolectric's WifiManager shadow.
 */
package com.brinovia.feasywifi

import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import android.widget.Switch
import com.brinovia.feasywifi.stubs.WifiModule
import com.brinovia.feasywifi.ui.bluetooth.BluetoothFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/** The Wi-Fi setup screen's own rules: the IP pattern, refused input, the +DHCP reply, the phone's SSID. */
@RunWith(RobolectricTestRunner::class)
class ModuleRulesTest : ModuleHarness() {
    /**
     * JUnit builds a fresh test instance for every test, so each test starts with a new module
     * that knows HomeAP.
     */
    private val module = WifiModule("02:11:22:00:00:3B", "WiFi-Module", -50).addNetwork("HomeAP", "secret123")

    private fun openWifiSetup() {
        // The module must advertise before launch() so it is already in the list when connect()
        // looks for it by name.
        module.advertise()
        launch()
        connect("WiFi-Module")
        click(R.id.bluetooth_crv)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun type(id: Int, text: String) = view<EditText>(id).setText(text)

    private fun phoneOnWifi(ssid: String) {
        val wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(wifi).setConnectionInfo(info)
    }

    @Test
    fun ipPatternTakesOnlyDottedQuadsWithANonZeroFirstOctet() {
        listOf("192.168.1.20", "1.0.0.0", "10.0.0.1", "255.255.255.255", "99.250.0.9").forEach {
            assertTrue(it, BluetoothFragment.IP_REGEX.containsMatchIn(it))
        }
        listOf("0.1.2.3", "256.1.1.1", "192.168.1.256", "192.168.01.1", "1.2.3", "1.2.3.4.5", "a.b.c.d",
            " 1.2.3.4", "").forEach {
            assertFalse(it, BluetoothFragment.IP_REGEX.containsMatchIn(it))
        }
    }

    @Test
    fun emptySsidAndBadStaticIpAreRefusedBeforeAnythingIsSent() {
        openWifiSetup()
        // A blank-only SSID counts as empty.
        type(R.id.ssid_ev, "  ")
        click(R.id.config_network)
        assertTrue(dialog().contains(activity.getString(R.string.ssid_empty)))
        tapDialog(R.id.tv_ui_confirm)

        // By default the module reports DHCP on, so this click switches the form to static
        // addressing.
        click(R.id.dhcp_switch)
        type(R.id.ssid_ev, "HomeAP")
        type(R.id.ip_ev, "192.168.1.300")
        type(R.id.gw_ev, "192.168.1.1")
        click(R.id.config_network)
        // An octet of 300 is out of range. The check must fail before any AT+WIFI, AT+LIP= or
        // AT+GW= command reaches the module.
        waitFor { dialog().contains(activity.getString(R.string.ip_error)) }
        assertTrue(dialog().contains(activity.getString(R.string.ip_error)))
        assertFalse(module.commands.any { it.startsWith("AT+WIFI") || it.startsWith("AT+LIP=") || it.startsWith("AT+GW=") })
    }

    @Test
    fun dhcpReplySetsTheSwitchAndTheDnsFieldFollowsTheModulesSupport() {
        module.dhcp = false
        openWifiSetup()
        assertFalse(view<Switch>(R.id.dhcp_switch).isChecked)
        assertEquals(View.VISIBLE, view<View>(R.id.dhcp_group).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.dns_group).visibility)

        // Leaving and reopening the screen queries the module again, so the DNS field now hides.
        module.supportsDns = false
        click(R.id.back_img)
        click(R.id.bluetooth_crv)
        assertFalse(view<Switch>(R.id.dhcp_switch).isChecked)
        assertEquals(View.VISIBLE, view<View>(R.id.dhcp_group).visibility)
        assertEquals(View.GONE, view<View>(R.id.dns_group).visibility)
    }

    @Test
    fun ssidFieldFollowsThePhonesWifi() {
        phoneOnWifi("HomeAP")
        openWifiSetup()
        assertEquals("HomeAP", view<EditText>(R.id.ssid_ev).text.toString())
        phoneOnWifi("Office 5G")
        // The screen refreshes the SSID field when this broadcast arrives, not on a timer.
        activity.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        run(200)
        assertEquals("Office 5G", view<EditText>(R.id.ssid_ev).text.toString())
    }
}
