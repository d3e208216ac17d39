package com.brinovia.feasywifi.library.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;

/**
 * Receives what FscBleCentralApi sees. Every method is empty, so a user overrides only the events
 * it needs. All of them run on the main thread.
 */
public class FscBleCentralCallbacksImp {
    public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
    }

    public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    public void blePeripheralDisconnected(BluetoothGatt gatt, BluetoothDevice device,
                                          boolean isPinError) {
    }

    public void packetReceived(BluetoothDevice device, String strValue, String hexString,
                               byte[] rawValue) {
    }

    public void packetSend(BluetoothDevice device, String strValue, byte[] rawValue) {
    }
}
