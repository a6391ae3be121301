/*
 * Carries a device id, a Bluetooth address, a command, a code and the DataSource, all set by the
 * constructor. Setters exist only for code, command and devId, so address and source keep their
 * constructor values. Because id, command and code are boxed, any of them may be null, and callers
 * unboxing them must check first.
 */
package ru.melritra.pandora.otto.events.pandora;

import unnamed.DataSource;

public class UcrUpdated {
    private Long devId;
    /**
     * Like type, has no setter, so it cannot change after construction.
     */
    private String bluetoothAddress;
    private Integer command;
    private Integer code;
    private DataSource type;

    public UcrUpdated(Long devId, String bluetoothAddress, Integer command, Integer code, DataSource type) {
        this.devId = devId;
        this.bluetoothAddress = bluetoothAddress;
        this.command = command;
        this.code = code;
        this.type = type;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getCommand() {
        return command;
    }

    public Long getDevId() {
        return devId;
    }

    public DataSource getType() {
        return type;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setCommand(Integer command) {
        this.command = command;
    }

    public void setDevId(Long devId) {
        this.devId = devId;
    }
}
