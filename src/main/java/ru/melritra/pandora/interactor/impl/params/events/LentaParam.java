/*
 * Bundles a device id, from and to bounds and a filters string into one mutable parameter object.
 * Nothing checks that from precedes to or that any field is set, and every field is a boxed type
 * or String, so any of them may be null.
 */
package ru.melritra.pandora.interactor.impl.params.events;

public class LentaParam {
    private Long deviceId;
    private Long from;
    private Long to;
    private String filters;

    public LentaParam(Long deviceId, Long from, Long to, String filters) {
        this.deviceId = deviceId;
        this.from = from;
        this.to = to;
        this.filters = filters;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public String getFilters() {
        return filters;
    }

    public Long getFrom() {
        return from;
    }

    public Long getTo() {
        return to;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setFilters(String filters) {
        this.filters = filters;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public void setTo(Long to) {
        this.to = to;
    }
}
