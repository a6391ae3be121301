/*
 * Pairs a device id with an integer command code as a mutable parameter object; both fields are
 * boxed and may be null, and nothing validates them.
 */
package ru.melritra.pandora.interactor.impl.params.device;

public class CommandParam {
    private Long deviceId;
    private Integer command;

    public CommandParam(Long deviceId, Integer command) {
        this.deviceId = deviceId;
        this.command = command;
    }

    public Integer getCommand() {
        return command;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setCommand(Integer command) {
        this.command = command;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }
}
