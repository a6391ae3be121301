/*
 * Carries a device id and a ts value as one mutable parameter object; both are boxed Longs, so
 * either may be null.
 */
package ru.melritra.pandora.interactor.impl.params.common;

public class CurrentTrackParam {
    private Long deviceId;
    private Long ts;

    public CurrentTrackParam(Long deviceId, Long ts) {
        this.deviceId = deviceId;
        this.ts = ts;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public Long getTs() {
        return ts;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }
}
