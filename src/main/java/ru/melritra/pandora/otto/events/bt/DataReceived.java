/*
 * Pairs a uuid string with a ResponseParser; both come from the constructor and can be replaced by
 * the setters, which store the value as given without checks, so either may be null.
 */
package ru.melritra.pandora.otto.events.bt;

import unnamed.ResponseParser;

public class DataReceived {
    private String uuid;
    private ResponseParser response;

    public DataReceived(String uuid, ResponseParser response) {
        this.uuid = uuid;
        this.response = response;
    }

    public ResponseParser getResponse() {
        return response;
    }

    public String getUuid() {
        return uuid;
    }

    public void setResponse(ResponseParser response) {
        this.response = response;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
