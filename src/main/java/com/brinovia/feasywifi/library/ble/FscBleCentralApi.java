package com.brinovia.feasywifi.library.ble;

/**
 * The app's Bluetooth LE central: scans, keeps one link to a module, writes to the module's write
 * characteristic and hands its notifications to the callbacks as text.
 */
public interface FscBleCentralApi {
    boolean isBtEnabled();

    void setCallbacks(FscBleCentralCallbacksImp callbacks);

    /** Scans for ms milliseconds; 0 scans until stopScan. */
    void startScan(int ms);

    void stopScan();

    void connect(String address);

    void disconnect();

    boolean isConnect();

    /** Queues the bytes for the module; false when there is no link. */
    boolean send(byte[] data);

    /** Hands the module the Wi-Fi network to join. */
    void setNetwork(String ssid, String password);

    /** Asks the module for its IP address; it answers +LIP=&lt;ip&gt;. */
    void getIp();
}
