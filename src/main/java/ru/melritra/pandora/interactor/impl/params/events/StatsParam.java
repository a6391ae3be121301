/*
 * Holds a device id and a period string as a mutable parameter object; the period is free text,
 * with no set of allowed values checked.
 */
package ru.melritra.pandora.interactor.impl.params.events;

public class StatsParam {
    private Long deviceId;
    private String period;

    public StatsParam(Long deviceId, String period) {
        this.deviceId = deviceId;
        this.period = period;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getPeriod() {
        return period;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
