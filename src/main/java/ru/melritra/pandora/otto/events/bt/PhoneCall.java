/*
 * Holds the StringPacket for a call notification; the constructor sets it, the setter replaces it,
 * and the getter returns the stored reference as is.
 */
package ru.melritra.pandora.otto.events.bt;

import unnamed.StringPacket;

public class PhoneCall {

    private StringPacket callNotification;

    public PhoneCall(StringPacket callNotification) {
        this.callNotification = callNotification;
    }

    public StringPacket getCallNotification() {
        return callNotification;
    }

    public void setCallNotification(StringPacket callNotification) {
        this.callNotification = callNotification;
    }
}
