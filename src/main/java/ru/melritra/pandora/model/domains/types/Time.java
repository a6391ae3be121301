/*
 * Groups five Long values tied to a dev_id, all supplied through the only constructor. Declaring
 * that constructor means Java adds no no-argument one, so every instance must be built with all
 * five arguments. Each argument may be null, and each value can be replaced later through its
 * setter.
 */
package ru.melritra.pandora.model.domains.types;

public class Time {
    private Long dev_id;
    private Long command;
    private Long online;
    private Long onlined;
    private Long setting;

    public Time(Long dev_id, Long command, Long online, Long onlined, Long setting) {
        this.dev_id = dev_id;
        this.command = command;
        this.online = online;
        this.onlined = onlined;
        this.setting = setting;
    }

    public Long getCommand() {
        return command;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Long getOnline() {
        return online;
    }

    public Long getOnlined() {
        return onlined;
    }

    public Long getSetting() {
        return setting;
    }

    public void setCommand(Long command) {
        this.command = command;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setOnline(Long online) {
        this.online = online;
    }

    public void setOnlined(Long onlined) {
        this.onlined = onlined;
    }

    public void setSetting(Long setting) {
        this.setting = setting;
    }
}
