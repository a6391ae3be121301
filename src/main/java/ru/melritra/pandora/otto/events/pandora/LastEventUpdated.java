/*
 * Holds a device id, a Bluetooth address, one LentaItem and the DataSource it came through, all
 * fixed at construction. With no setters, the fields can only be read afterwards, though the item
 * object itself stays shared with whoever built the event.
 */
package ru.melritra.pandora.otto.events.pandora;

import ru.melritra.pandora.model.domains.json.LentaItem;

import unnamed.DataSource;

public class LastEventUpdated {
    private long devId;
    private String bluetoothAddress;
    private LentaItem item;
    private DataSource type;

    public LastEventUpdated(long devId, String bluetoothAddress, LentaItem item, DataSource type) {
        this.devId = devId;
        this.bluetoothAddress = bluetoothAddress;
        this.item = item;
        this.type = type;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public long getDevId() {
        return devId;
    }

    public LentaItem getItem() {
        return item;
    }

    public DataSource getType() {
        return type;
    }
}
