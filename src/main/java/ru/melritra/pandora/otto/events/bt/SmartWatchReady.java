package ru.melritra.pandora.otto.events.bt;

/**
 * The watch finished its handshake: its address and name.
 */
public class SmartWatchReady {
    private final String address;
    private final String name;

    public SmartWatchReady(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
