/*
 * Carries one scanned device between components, and across process boundaries through Parcelable.
 * CREATOR rebuilds an instance with the Parcel constructor, which reads the fields in the same
 * order that writeToParcel writes them. The name, the RSSI and the local name can be updated in
 * place, while the address is fixed at construction and alone decides equality and hashing.
 */
package com.brinovia.feasywifi.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One Bluetooth LE device seen by a scan: its name, its address, the last RSSI and the local name
 * it advertises. Two wrappers are equal when their addresses are, so a device seen again matches
 * the entry already listed.
 */
public class BluetoothDeviceWrapper implements Parcelable {
    private String name;
    /**
     * Final because equals and hashCode depend on it; if it changed, an instance stored in a hash
     * set or map would be lost under its old hash.
     */
    private final String address;
    private int rssi;
    private String locationName;

    public BluetoothDeviceWrapper(String name, String address, int rssi, String locationName) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.locationName = locationName;
    }

    /**
     * Must read name, address, rssi and locationName in exactly the order writeToParcel writes
     * them, or the values shift into the wrong fields.
     */
    protected BluetoothDeviceWrapper(Parcel in) {
        name = in.readString();
        address = in.readString();
        rssi = in.readInt();
        locationName = in.readString();
    }

    public static final Creator<BluetoothDeviceWrapper> CREATOR = new Creator<BluetoothDeviceWrapper>() {
        @Override
        public BluetoothDeviceWrapper createFromParcel(Parcel in) {
            return new BluetoothDeviceWrapper(in);
        }

        @Override
        public BluetoothDeviceWrapper[] newArray(int size) {
            return new BluetoothDeviceWrapper[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothDeviceWrapper)) return false;
        // Objects.equals treats two null addresses as equal, so two wrappers without an address
        // match each other.
        return Objects.equals(address, ((BluetoothDeviceWrapper) o).address);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same address gives the same hash, and a null address hashes
        // to 0.
        return Objects.hashCode(address);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to the field types has to be made in the Parcel constructor
        // as well.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(rssi);
        dest.writeString(locationName);
    }
}
