package com.brinovia.feasywifi.logic.interfaces;

import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;

/**
 * Events BluetoothRepository hands to its registered screens. Each has an empty default, so a
 * screen overrides only the ones it needs. Written in Java so that a screen may take the received
 * text as String or String? alike.
 */
public interface FeasyWiFiCallbacks {
    /** A scanned device that passed the stored filter, with its raw advertising record. */
    default void blePeripheralFound(BluetoothDeviceWrapper device, byte[] record) {}

    /** The link is up and the module's characteristics are ready. */
    default void blePeripheralConnected() {}

    /** The link is down, or a connect attempt failed. */
    default void blePeripheralDisconnected() {}

    /** A connect that did not finish in time; the attempt is given up. */
    default void onConnectTimeout() {}

    /** One notification from the module, as text. */
    default void packetReceived(String strValue) {}

    /** One command handed to the module, as text. */
    default void packetSend(String strValue) {}

    /** The module joined the network given to setNetwork and got this address. */
    default void success(String ip) {}

    /** The module refused the network given to setNetwork, or did not join it in time. */
    default void failure() {}

    default void ipInformation(String ip) {}

    default void versionInformation(String version) {}

    /** The module cannot upgrade because it has no network. */
    default void onOtaNetworkIsNotConfigured() {}

    /** The module accepted the upgrade URL and starts the upgrade. */
    default void onOtaStartConfig() {}

    /** Upgrade progress in percent, as text. */
    default void onOtaProgress(String progress) {}

    default void onOtaSuccess() {}

    default void onOtaFailure() {}
}
