/*
 * Pairs a numeric id with a Bluetooth address string, both set by the constructor; @Data adds
 * setters and equality.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;

@Data
public class PCBaseReadySaveSettingsResponse {
    private long id;
    private String bluetoothAddress;

    public PCBaseReadySaveSettingsResponse(long id, String bluetoothAddress) {
        this.id = id;
        this.bluetoothAddress = bluetoothAddress;
    }
}
