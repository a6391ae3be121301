/*
 * Holds a DeviceBluetoothContext given at construction, with a getter and a setter that replaces
 * it; the structure matches BleDisconnected, and only the class type tells the two apart.
 */
package ru.melritra.pandora.otto.events.bt;

import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;

public class BleReady {
    private DeviceBluetoothContext deviceBleContext;

    public BleReady(DeviceBluetoothContext deviceBleContext) {
        this.deviceBleContext = deviceBleContext;
    }

    public DeviceBluetoothContext getDeviceBleContext() {
        return deviceBleContext;
    }

    public void setDeviceBleContext(DeviceBluetoothContext deviceBleContext) {
        this.deviceBleContext = deviceBleContext;
    }
}
