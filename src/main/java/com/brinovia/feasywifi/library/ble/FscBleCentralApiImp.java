/*
 * All link state lives in one singleton and is changed only on the main thread: the public calls
 * go through onMain, and the GATT callbacks repost to the handler. A connection advances as
 * connect, then discoverServices, then requestMtu, then the CCCD write, then onLinkReady; a step
 * the stack refuses skips ahead to the next one. Each GATT callback first checks that its gatt is
 * still mGatt, so events from a closed link are dropped. closeGatt resets every per-link field,
 * and the disconnect paths and connect all end in it.
 */
package com.brinovia.feasywifi.library.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinovia.feasywifi.App;
import com.brinovia.feasywifi.library.bean.BluetoothDeviceWrapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * FscBleCentralApi on Android's BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. After
 * connecting it discovers the services, takes the first characteristic that can be written and
 * the first that notifies, asks for a larger MTU and turns notifications on; only then does it
 * report the link as connected. Writes go out one at a time, split to the MTU. Every callback is
 * handed on from the main thread.
 */
@SuppressLint("MissingPermission")
public class FscBleCentralApiImp implements FscBleCentralApi {
    private static final String TAG = "FscBleCentralApiImp";
    /**
     * The Client Characteristic Configuration descriptor (0x2902) from the Bluetooth standard;
     * writing it switches notifications or indications on at the peer.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The MTU requested after discovery. If the peer grants it, each write chunk can carry mtu - 3
     * bytes, for example 247 - 3 = 244.
     */
    private static final int MTU = 247;

    private static FscBleCentralApiImp sInstance;

    /**
     * Created lazily by handler() on the main looper and shared by posting, the stop-scan timer
     * and the callbacks.
     */
    private Handler mHandler;
    /**
     * Never null: setCallbacks replaces null with a fresh FscBleCentralCallbacksImp, so callback
     * calls need no check.
     */
    private FscBleCentralCallbacksImp mCallbacks = new FscBleCentralCallbacksImp();
    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWrite;
    private BluetoothGattCharacteristic mNotify;
    /**
     * Volatile because send and isConnect read it on any thread, while it is written only on the
     * main thread.
     */
    private volatile boolean mConnected;
    /**
     * True while one write waits for onCharacteristicWrite, which keeps at most one write
     * outstanding at the peer.
     */
    private boolean mWriting;
    /**
     * 20 bytes is the default ATT MTU of 23 minus its 3-byte header. It is raised in onMtuChanged
     * and set back to 20 by closeGatt.
     */
    private int mPayload = 20;
    /**
     * Holds the chunks that are still to be written, oldest first.
     */
    private final ArrayDeque<byte[]> mWrites = new ArrayDeque<>();
    /**
     * A single Runnable instance, so that removeCallbacks in stopScan cancels the timer that
     * startScan posted; a new lambda at each call would not match it.
     */
    private final Runnable mStopScan = this::stopScan;

    public static synchronized FscBleCentralApiImp getInstance() {
        if (sInstance == null) {
            sInstance = new FscBleCentralApiImp();
        }
        return sInstance;
    }

    private FscBleCentralApiImp() {
    }

    private Handler handler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * On the main thread the task runs before this method returns; from any other thread it runs
     * later, so state read right after the call may not show it yet.
     */
    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler().post(r);
        }
    }

    @SuppressWarnings("deprecation")
    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean isBtEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void setCallbacks(FscBleCentralCallbacksImp callbacks) {
        mCallbacks = callbacks == null ? new FscBleCentralCallbacksImp() : callbacks;
    }

    @Override
    public void startScan(int ms) {
        onMain(() -> {
            // Already on the main thread here, so stopScan runs inline, and the previous scan and
            // its pending timer end before the new scan starts.
            stopScan();
            BluetoothAdapter adapter = adapter();
            if (adapter == null || !adapter.isEnabled()) {
                return;
            }
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner == null) {
                return;
            }
            mScanner = scanner;
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    found(result);
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        found(result);
                    }
                }
            };
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            // A null filter list reports every advertiser in range.
            scanner.startScan(null, settings, mScanCallback);
            // With ms of 0 or less no timer is posted, and the scan runs until stopScan.
            if (ms > 0) {
                handler().postDelayed(mStopScan, ms);
            }
        });
    }

    private void found(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        ScanRecord record = result.getScanRecord();
        String localName = record == null ? null : record.getDeviceName();
        String name;
        // getName can throw SecurityException when the Bluetooth permission is not held. In that
        // case, or when the name is null, the name advertised in the scan record is used instead.
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        if (name == null) {
            name = localName;
        }
        BluetoothDeviceWrapper wrapper =
                new BluetoothDeviceWrapper(name, device.getAddress(), result.getRssi(), localName);
        // The raw advertising bytes go out alongside the wrapper, or null when the result has no
        // scan record.
        mCallbacks.blePeripheralFound(wrapper, result.getRssi(),
                record == null ? null : record.getBytes());
    }

    @Override
    public void stopScan() {
        onMain(() -> {
            handler().removeCallbacks(mStopScan);
            if (mScanner != null && mScanCallback != null) {
                try {
                    mScanner.stopScan(mScanCallback);
                } catch (IllegalStateException e) {
                    // Bluetooth was turned off: the scan has already ended.
                    Log.w(TAG, "stopScan: " + e.getMessage());
                }
            }
            mScanner = null;
            mScanCallback = null;
        });
    }

    @Override
    public void connect(String address) {
        onMain(() -> {
            BluetoothAdapter adapter = adapter();
            if (adapter == null || address == null) {
                return;
            }
            // The old link is dropped and closed first. closeGatt nulls mGatt only until the next
            // line sets it again, and the old gatt's late callbacks then fail the gatt != mGatt
            // checks.
            if (mGatt != null) {
                mGatt.disconnect();
                closeGatt();
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            // autoConnect false makes a direct connection attempt, and TRANSPORT_LE forces a
            // Bluetooth LE link to the device.
            mGatt = device.connectGatt(App.Companion.getSContext(), false, mGattCallback,
                    BluetoothDevice.TRANSPORT_LE);
        });
    }

    @Override
    public void disconnect() {
        onMain(() -> {
            if (mGatt == null) {
                return;
            }
            // Read before disconnect, because a fully set-up link is closed later, when
            // STATE_DISCONNECTED arrives, while a half-built one is closed right away.
            boolean connected = mConnected;
            mGatt.disconnect();
            // A link still being set up reports no disconnection: it is simply dropped.
            if (!connected) {
                closeGatt();
            }
        });
    }

    @Override
    public boolean isConnect() {
        return mConnected;
    }

    @Override
    public boolean send(byte[] data) {
        // This check runs on the caller's thread. The method returns true once the task is handed
        // to onMain, even if the link drops before the task runs, in which case nothing is
        // written.
        if (data == null || !mConnected) {
            return false;
        }
        onMain(() -> {
            if (!mConnected) {
                return;
            }
            // Splits the data into chunks of at most mPayload bytes. For example, 50 bytes with
            // mPayload 20 become chunks of 20, 20 and 10.
            for (int i = 0; i < data.length; i += mPayload) {
                mWrites.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + mPayload)));
            }
            // Starts a write only if none is outstanding; otherwise onCharacteristicWrite picks up
            // the queue.
            writeNext();
            // Reported once with the whole data when it is queued, not per chunk and not when the
            // peer confirms it.
            mCallbacks.packetSend(mGatt.getDevice(), new String(data, StandardCharsets.UTF_8), data);
        });
        return true;
    }

    @Override
    public void setNetwork(String ssid, String password) {
        // With ssid "lab" and password "pw" this sends the bytes of "AT+WIFI=lab,pw\r\n".
        send(("AT+WIFI=" + ssid + "," + password + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void getIp() {
        send("AT+LIP\r\n".getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("deprecation")
    private void writeNext() {
        // Returns without writing while a write is outstanding, before the write characteristic is
        // known, or when the queue is empty.
        if (mWriting || mGatt == null || mWrite == null || mWrites.isEmpty()) {
            return;
        }
        mWrite.setValue(mWrites.poll());
        // A false result means the stack refused the write and no onCharacteristicWrite will
        // follow. The queue is then emptied so that the next send starts fresh instead of waiting.
        mWriting = mGatt.writeCharacteristic(mWrite);
        if (!mWriting) {
            Log.e(TAG, "writeNext: write refused, dropping queued data");
            mWrites.clear();
        }
    }

    /**
     * Resets every per-link field, so the next link starts with a 20-byte payload, an empty queue
     * and no characteristics. It is safe to call when mGatt is already null.
     */
    private void closeGatt() {
        mConnected = false;
        mWriting = false;
        mWrites.clear();
        mWrite = null;
        mNotify = null;
        mPayload = 20;
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    private void onLinkReady(BluetoothGatt gatt) {
        // Set before the callback, so that a send made from blePeripheralConnected is accepted.
        mConnected = true;
        mCallbacks.blePeripheralConnected(gatt, gatt.getDevice());
    }

    @SuppressWarnings("deprecation")
    private void enableNotification(BluetoothGatt gatt) {
        // Enables delivery on this side; the descriptor write below asks the peer to start
        // sending.
        gatt.setCharacteristicNotification(mNotify, true);
        BluetoothGattDescriptor descriptor = mNotify.getDescriptor(CCCD);
        // When the characteristic has no CCCD, the link is declared ready without asking the peer.
        if (descriptor == null) {
            onLinkReady(gatt);
            return;
        }
        // Indications are chosen only when NOTIFY is absent; a characteristic that offers both
        // gets notifications.
        boolean indicate = (mNotify.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // If the write is refused no onDescriptorWrite will follow, so the link is declared ready
        // now.
        if (!gatt.writeDescriptor(descriptor)) {
            onLinkReady(gatt);
        }
    }

    private void findCharacteristics(BluetoothGatt gatt) {
        // Keeps the first writable and the first notifying characteristic in discovery order; one
        // characteristic can fill both roles.
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (mWrite == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    mWrite = c;
                }
                if (mNotify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    mNotify = c;
                }
            }
        }
    }

    private void received(BluetoothGatt gatt, byte[] value) {
        // Drops data from a gatt that has since been replaced or closed.
        if (gatt != mGatt || value == null) {
            return;
        }
        // Two uppercase hex digits per byte: the bytes 0x0D, 0x0A give "0D0A".
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02X", b));
        }
        // The UTF-8 text and the hex string both come from the same bytes; bytes that are not
        // valid UTF-8 come out as replacement characters in the text.
        mCallbacks.packetReceived(gatt.getDevice(), new String(value, StandardCharsets.UTF_8),
                hex.toString(), value);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // These callbacks arrive on a Binder thread, so they are reposted to keep all state
            // changes on the main thread.
            handler().post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                // A connected state with a failure status matches neither branch and is ignored.
                if (newState == BluetoothProfile.STATE_CONNECTED
                        && status == BluetoothGatt.GATT_SUCCESS) {
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Authentication and encryption failures are flagged, so the callback can tell
                    // a pairing problem from an ordinary drop.
                    boolean isPinError = status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
                            || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION;
                    // The device is read before closeGatt closes the gatt and clears mGatt.
                    BluetoothDevice device = gatt.getDevice();
                    closeGatt();
                    mCallbacks.blePeripheralDisconnected(gatt, device, isPinError);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler().post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                findCharacteristics(gatt);
                // With no usable pair of characteristics the link is dropped; the
                // STATE_DISCONNECTED event that follows runs closeGatt and reports the
                // disconnection.
                if (status != BluetoothGatt.GATT_SUCCESS || mWrite == null || mNotify == null) {
                    Log.e(TAG, "onServicesDiscovered: no write/notify characteristic");
                    gatt.disconnect();
                    return;
                }
                // A refused MTU request will bring no onMtuChanged, so notification setup goes on
                // at once with the 20-byte payload.
                if (!gatt.requestMtu(MTU)) {
                    enableNotification(gatt);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler().post(() -> {
                // Once the link is ready, later MTU changes are ignored: notification setup is not
                // repeated, and mPayload stays as it is.
                if (gatt != mGatt || mNotify == null || mConnected) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // For example, a granted MTU of 247 gives chunks of 244 bytes; on failure the
                    // payload stays at 20.
                    mPayload = mtu - 3;
                }
                enableNotification(gatt);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            handler().post(() -> {
                // The write status is not checked, so the link is declared ready even if the peer
                // rejected the CCCD write; writes to other descriptors are ignored.
                if (gatt == mGatt && !mConnected && CCCD.equals(descriptor.getUuid())) {
                    onLinkReady(gatt);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            handler().post(() -> {
                if (gatt != mGatt) {
                    return;
                }
                // Clears the in-flight flag whatever the status, so the next queued chunk is sent
                // even after a failed write.
                mWriting = false;
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Copied before posting, so the posted task sees the bytes of this notification and
            // not bytes that were overwritten later.
            byte[] copy = value.clone();
            handler().post(() -> received(gatt, copy));
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Called instead of the one above before Android 13.
            byte[] value = characteristic.getValue();
            // The characteristic's value is shared and replaced by the next notification, so it is
            // copied here; a null value is passed through and then dropped in received.
            byte[] copy = value == null ? null : value.clone();
            handler().post(() -> received(gatt, copy));
        }
    };
}
