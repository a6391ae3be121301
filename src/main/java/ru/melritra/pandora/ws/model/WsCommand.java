/*
 * Holds a device id, a command code and a result as boxed values with plain getters and setters.
 */
package ru.melritra.pandora.ws.model;

public class WsCommand {
    private Long dev_id;
    private Integer command;
    private Integer result;

    /**
     * No no-argument constructor is declared, so Java callers must pass all three values at once,
     * and any of them may be null.
     */
    public WsCommand(Long dev_id, Integer command, Integer result) {
        this.dev_id = dev_id;
        this.command = command;
        this.result = result;
    }

    public Integer getCommand() {
        return command;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Integer getResult() {
        return result;
    }

    public void setCommand(Integer command) {
        this.command = command;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
