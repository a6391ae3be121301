package ru.melritra.pandora.otto.events.pandora;

import unnamed.MovementState;

/**
 * Movement state change for one device, keyed by devId.
 */
public class DeviceModeChanged {
    private long devId;
    private MovementState mode;

    public DeviceModeChanged(long devId, MovementState mode) {
        this.devId = devId;
        this.mode = mode;
    }

    public long getDevId() {
        return devId;
    }

    public MovementState getMode() {
        return mode;
    }

    public void setDevId(long devId) {
        this.devId = devId;
    }

    public void setMode(MovementState mode) {
        this.mode = mode;
    }
}
