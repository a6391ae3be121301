/*
 * Holds a device id, a Bluetooth address, an AlarmStatus and the DataSource it came through, all
 * set once by the constructor. There are no setters, so the fields are read-only afterwards,
 * though the status object stays shared with whoever built the event.
 */
package ru.melritra.pandora.otto.events.pandora;

import ru.melritra.pandora.model.domains.types.AlarmStatus;

import unnamed.DataSource;

public class LastStatusUpdated {
    private long devId;
    private String bluetoothAddress;
    private AlarmStatus status;
    private DataSource type;

    public LastStatusUpdated(long devId, String bluetoothAddress, AlarmStatus status, DataSource type) {
        this.devId = devId;
        this.bluetoothAddress = bluetoothAddress;
        this.status = status;
        this.type = type;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public long getDevId() {
        return devId;
    }

    public AlarmStatus getStatus() {
        return status;
    }

    public DataSource getType() {
        return type;
    }
}
