/*
 * Carries one DeviceBluetoothContext set at construction; it has only a getter and no setter, so
 * the value cannot be replaced afterwards.
 */
package ru.melritra.pandora.otto.events.bt;

import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

public class LeScan {
    private DeviceBluetoothContext device;

    public LeScan(DeviceBluetoothContext device) {
        this.device = device;
    }

    public DeviceBluetoothContext getDevice() {
        return device;
    }
}
