/*
 * Holds feature flags as nullable integers and exposes each one as a boolean that is true only for
 * a positive value, so null, 0 and negative values all read as disabled.
 */
package ru.melritra.pandora.model.domains.types;

import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Setter
public class DeviceFeatures {
    /**
     * Only setters are generated, so the raw Integer values can be read back only through the
     * boolean methods below.
     */
    private Integer sensors;
    private Integer autostart;
    private Integer heater;
    private Integer bluetooth;
    private Integer schedule;
    private Integer notification;
    private Integer connection;

    public boolean isSensors() {
        return sensors != null && sensors > 0;
    }

    public boolean isAutostart() {
        return autostart != null && autostart > 0;
    }

    public boolean isHeater() {
        return heater != null && heater > 0;
    }

    public boolean isBluetooth() {
        return bluetooth != null && bluetooth > 0;
    }

    public boolean isSchedule() {
        return schedule != null && schedule > 0;
    }

    public boolean isNotification() {
        return notification != null && notification > 0;
    }

    public boolean isConnection() {
        return connection != null && connection > 0;
    }
}
