/*
 * Runs the module-facing screens against a fake module and checks the AT commands it receives and
 * the dialogs the app shows. open() advertises the module, launches, connects and taps one card on
 * the settings screen. configure() fills the Wi-Fi form and waits for AT+WIFI=. The long run()
 * calls let the module join a network and the app's polling reach a result.
 */
package com.brinovia.feasywifi

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.brinovia.feasywifi.stubs.WifiModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Against the stand-in module: Wi-Fi setup, OTA and reset, gateway profiles. */
@RunWith(RobolectricTestRunner::class)
class ModuleTest : ModuleHarness() {
    /**
     * A new instance per test gives each test its own module, with HomeAP and its password known.
     */
    private val module = WifiModule("02:11:22:00:00:2A", "WiFi-Module", -50).addNetwork("HomeAP", "secret123")

    private fun open(card: Int) {
        module.advertise()
        launch()
        connect("WiFi-Module")
        click(card)
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun string(id: Int, vararg args: Any) = activity.getString(id, *args)

    /** Fills the Wi-Fi form and sends it, returning once the module got the network. */
    private fun configure(ssid: String, password: String) {
        type(R.id.ssid_ev, ssid)
        type(R.id.password_ev, password)
        click(R.id.config_network)
        // This waits only until the join command is sent. The result comes later, so callers still
        // run the looper afterwards.
        waitFor { module.commands.any { it.startsWith("AT+WIFI=") } }
    }

    @Test
    fun dhcpSetupShowsTheModulesNewAddress() {
        open(R.id.bluetooth_crv)
        // Opening the Wi-Fi screen sends exactly these two queries, in this order, before any
        // input.
        assertEquals(listOf("AT+DNS", "AT+DHCP"), module.commands)
        configure("HomeAP", "secret123")
        run(9_000)
        assertEquals("HomeAP", module.ssid)
        assertTrue(module.ip.startsWith("192.168.1."))
        assertTrue(dialog().contains(string(R.string.configure_result_success_item, module.ip)))
    }

    @Test
    fun staticSetupSendsTheAddressesThenSucceeds() {
        open(R.id.bluetooth_crv)
        click(R.id.dhcp_switch)
        type(R.id.ip_ev, "192.168.5.20")
        type(R.id.gw_ev, "192.168.5.1")
        type(R.id.mask_ev, "255.255.255.0")
        type(R.id.dns_ev, "8.8.8.8")
        configure("HomeAP", "secret123")
        // drop(2) skips the two opening queries. Static setup sends DHCP off, then address,
        // gateway, mask and DNS, and the join comes last.
        assertEquals(listOf("AT+DHCP=0", "AT+LIP=192.168.5.20", "AT+GW=192.168.5.1", "AT+MASK=255.255.255.0",
            "AT+DNS=8.8.8.8", "AT+WIFI=HomeAP,secret123"), module.commands.drop(2))
        run(9_000)
        assertEquals("192.168.5.20", module.ip)
        assertTrue(dialog().contains(string(R.string.configure_result_success_item, "192.168.5.20")))
    }

    @Test
    fun refusedPasswordFailsOnTheModulesErr() {
        open(R.id.bluetooth_crv)
        configure("HomeAP", "wrong")
        // OK came first; the ERR to the address query after the refused join ends it.
        run(9_000)
        // The module never joined, so it reports no SSID.
        assertNull(module.ssid)
        assertTrue(dialog().contains(string(R.string.configure_result_failed)))
    }

    @Test
    fun setupGivesUpAfterAMinuteWithoutAddress() {
        open(R.id.bluetooth_crv)
        configure("FarAwayAP", "secret123")
        run(55_000)
        // The module keeps answering +LIP=0.0.0.0, which is no result yet.
        assertTrue(module.commands.count { it == "AT+LIP" } >= 10)
        // No failure at 55 s, but one by 61 s, puts the give-up point between those two times.
        assertFalse(dialog().contains(string(R.string.configure_result_failed)))
        run(6_000)
        assertTrue(dialog().contains(string(R.string.configure_result_failed)))
    }

    @Test
    fun otaShowsProgressAndSuccessThenTheNewVersion() {
        module.ssid = "HomeAP"
        module.ip = "192.168.1.77"
        open(R.id.ota_crv)
        click(R.id.query_ip)
        click(R.id.query_ver)
        assertEquals("192.168.1.77", activity.findViewById<EditText>(R.id.ip).text.toString())
        assertEquals("1.0.0", activity.findViewById<EditText>(R.id.ver).text.toString())
        type(R.id.ota, server.baseUrl + "firmware/feasywifi_v2.bin")
        click(R.id.upgrade)
        // The progress dialog shows the upgrade message, two spaces, then the percentage in "( n%
        // )" form.
        waitFor { dialog().any { it.contains("( 10% )") } }
        assertTrue(dialog().contains(string(R.string.upgrade_message) + "  ( 10% )"))
        waitFor { dialog().contains(string(R.string.update_success)) }
        assertTrue(dialog().contains(string(R.string.update_success)))
        tapDialog(R.id.tv_ui_confirm)
        click(R.id.query_ver)
        // After OTA the module reports the firmware file's name without ".bin" as its version.
        assertEquals("feasywifi_v2", activity.findViewById<EditText>(R.id.ver).text.toString())
    }

    @Test
    fun otaWithoutNetworkShowsTheTipAndAMissingFirmwareFails() {
        open(R.id.ota_crv)
        type(R.id.ota, server.baseUrl + "firmware/feasywifi_v2.bin")
        click(R.id.upgrade)
        // The module has no IP yet, so the upgrade stops at the tip dialog and no download starts.
        assertTrue(dialog().contains(string(R.string.ota_tips_dialog)))
        tapDialog(R.id.tv_ui_confirm)
        module.ip = "192.168.1.77"
        type(R.id.ota, server.baseUrl + "firmware/missing.bin")
        click(R.id.upgrade)
        waitFor { dialog().contains(string(R.string.update_fail)) }
        assertTrue(dialog().contains(string(R.string.update_fail)))
        // The failed download leaves the version unchanged.
        assertEquals("1.0.0", module.version)
    }

    @Test
    fun resetRestoresTheModuleAndReturnsToSettings() {
        module.dhcp = false
        module.profile = 2
        open(R.id.ota_crv)
        click(R.id.reset)
        // In the reset dialog the reset runs from the tv_ui_cancel button.
        tapDialog(R.id.tv_ui_cancel)
        run(1_000)
        assertFalse(module.isConnected)
        // The reset brings back DHCP on and profile 0, and it drops the link.
        assertTrue(module.dhcp)
        assertEquals(0, module.profile)
        // Back on the settings screen, which tells of the lost link.
        assertTrue(activity.findViewById<View>(R.id.ota_crv).isShown)
        assertTrue(dialog().contains(string(R.string.disconnet)))
    }

    @Test
    fun eachGatewayProfileSendsItsCommandsInOrderAndReboots() {
        val profiles = listOf(
            1 to mapOf(R.id.mqtt_broker_et to "127.0.0.1", R.id.mqtt_port_et to "1884", R.id.mqtt_client_et to "c1",
                R.id.mqtt_user_name_et to "u", R.id.mqtt_password_et to "p", R.id.mqtt_topic_et to "t/1"),
            2 to mapOf(R.id.tcp_server_et to "192.168.1.9", R.id.tcp_port_et to "8080"),
            3 to mapOf(R.id.http_et to "http://127.0.0.1/data"))
        val expected = listOf(
            listOf("AT+PROFILE=1", "AT+BROKER=127.0.0.1", "AT+PORT=1884", "AT+CLIENTID=c1", "AT+USERNAME=u",
                "AT+MQTTPWD=p", "AT+SUBTPC=t/1", "AT+REBOOT"),
            listOf("AT+PROFILE=2", "AT+TCPCFG=192.168.1.9,8080", "AT+REBOOT"),
            listOf("AT+PROFILE=3", "AT+HTTPCFG=http://127.0.0.1/data", "AT+REBOOT"))
        module.advertise()
        launch()
        // Each profile ends with AT+REBOOT, so every round connects again before opening the
        // gateway card.
        profiles.forEachIndexed { i, (position, fields) ->
            connect("WiFi-Module")
            click(R.id.gateway_crv)
            // Clearing after the gateway screen opens keeps only the configuration commands for
            // the comparison.
            module.commands.clear()
            // Robolectric otherwise also calls the listener itself, which a real spinner does not.
            System.setProperty("robolectric.useRealSpinnerSelection", "true")
            activity.findViewById<Spinner>(R.id.spinner).setSelection(position)
            // The property is cleared at once so it does not carry into other spinners or tests.
            System.clearProperty("robolectric.useRealSpinnerSelection")
            run(500)
            fields.forEach { (id, text) -> type(id, text) }
            click(R.id.connect_btn)
            run(1_000)
            assertEquals(expected[i], module.commands)
            // The spinner position is the profile number the module stores.
            assertEquals(position, module.profile)
            assertTrue(dialog().contains(string(R.string.config_success)))
            tapDialog(R.id.tv_ui_confirm)
            run(1_000)
        }
    }
}
