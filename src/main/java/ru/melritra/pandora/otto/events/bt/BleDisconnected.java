/*
 * Holds a DeviceBluetoothContext passed to the constructor; a setter lets holders replace it after
 * creation, so readers see whatever value was stored last.
 */
package ru.melritra.pandora.otto.events.bt;

import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

public class BleDisconnected {
    private DeviceBluetoothContext deviceBleContext;

    public BleDisconnected(DeviceBluetoothContext deviceBleContext) {
        this.deviceBleContext = deviceBleContext;
    }

    public DeviceBluetoothContext getDeviceBleContext() {
        return deviceBleContext;
    }

    public void setDeviceBleContext(DeviceBluetoothContext deviceBleContext) {
        this.deviceBleContext = deviceBleContext;
    }
}
