/*
 * Carries only a device id, set by the constructor and replaceable through the setter.
 */
package ru.melritra.pandora.ws.model;

public class WsUpdatedSettings {
    private Long dev_id;

    public WsUpdatedSettings(Long dev_id) {
        this.dev_id = dev_id;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }
}
