/*
 * Holds what is known about a device's Bluetooth link: identity fields that survive parceling,
 * plus transient connection state, the platform BluetoothDevice and raw manufacturer-specific
 * advertisement bytes. Bond and loader state are derived on each call by parsing those bytes into
 * segments with AdvertisementParser and testing bits of the first byte of segment 0x0011.
 */
package ru.melritra.pandora.model.domains.types;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.util.SparseArray;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import unnamed.AdvertisementParser;
import unnamed.BitUtils;

@NoArgsConstructor
public class DeviceBluetoothContext {

    @Setter @Getter private long dev_id = -1;
    @Getter private String name;
    @Getter private String address;
    @Setter private transient boolean connected;
    @Setter private transient BluetoothDevice bluetoothDevice;
    @Getter private transient byte[] manufacturerSpecificData;

    public DeviceBluetoothContext(long dev_id, String name, String address, boolean connected, BluetoothDevice bluetoothDevice, byte[] manufacturerSpecificData) {
        this.dev_id = dev_id;
        this.name = name;
        this.address = address;
        this.connected = connected;
        this.bluetoothDevice = bluetoothDevice;
        this.manufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * Name and address are copied from the platform device, so bluetoothDevice must be non-null;
     * dev_id stays -1.
     */
    public DeviceBluetoothContext(BluetoothDevice bluetoothDevice, byte[] manufacturerSpecificData) {
        this.bluetoothDevice = bluetoothDevice;
        this.manufacturerSpecificData = manufacturerSpecificData;
        this.name = bluetoothDevice.getName();
        this.address = bluetoothDevice.getAddress();
    }

    /**
     * Reads only dev_id, name and address, in that order, so a writer must use the same order;
     * transient state keeps its defaults.
     */
    protected DeviceBluetoothContext(Parcel parcel) {
        this.dev_id = parcel.readLong();
        this.name = parcel.readString();
        this.address = parcel.readString();
    }

    public boolean isConnected() {
        return connected;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public boolean isBonded() {
        SparseArray<byte[]> manufacturerSpecificList = getManufacture();
        return manufacturerSpecificList != null && BitUtils.isBitSetInt(manufacturerSpecificList.get(0x0011)[0], 0x02);
    }

    public boolean isLoaderMode() {
        SparseArray<byte[]> manufacturerSpecificList = getManufacture();
        // The test is inverted: loader mode is reported when bit 0x00 is clear.
        return manufacturerSpecificList != null && !BitUtils.isBitSetInt(manufacturerSpecificList.get(0x0011)[0], 0x00);
    }

    public SparseArray<byte[]> getManufacture() {
        // Parses afresh on every call and returns null when no advertisement bytes were supplied.
        return manufacturerSpecificData != null ? AdvertisementParser.parseSegments(manufacturerSpecificData): null;
    }
}
