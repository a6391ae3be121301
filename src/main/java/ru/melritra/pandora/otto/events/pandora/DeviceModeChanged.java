/*
 * Pairs a primitive device id with a VehicleMode value; the constructor sets both, setters can
 * replace them, and mode is not checked for null.
 */
package ru.melritra.pandora.otto.events.pandora;

import unnamed.VehicleMode;

public class DeviceModeChanged {
    private long devId;
    private VehicleMode mode;

    public DeviceModeChanged(long devId, VehicleMode mode) {
        this.devId = devId;
        this.mode = mode;
    }

    public long getDevId() {
        return devId;
    }

    public VehicleMode getMode() {
        return mode;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public void setMode(VehicleMode mode) {
        this.mode = mode;
    }
}
