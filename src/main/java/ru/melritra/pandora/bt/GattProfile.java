package ru.melritra.pandora.bt;

import java.util.UUID;

/**
 * The GATT services and characteristics of the alarm and of the smart watch, as the devices
 * expose them. The code the app came with names none of them: these values are this project's
 * own, read by the services and by the device stand-ins alike.
 */
public final class GattProfile {

    /** Client characteristic configuration descriptor: enables notifications. */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The alarm: command frames are written to TX, reply frames arrive as RX notifications. */
    public static final UUID ALARM_SERVICE = UUID.fromString("7a6e0001-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID ALARM_TX = UUID.fromString("7a6e0002-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID ALARM_RX = UUID.fromString("7a6e0003-5c1b-4f0e-9d3a-2b8c4e6f1a01");

    /** The smart watch: two channels written by the phone, three notified by the watch. */
    public static final UUID WATCH_SERVICE = UUID.fromString("7a6e1001-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID WATCH_ALARM = UUID.fromString("7a6e1002-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID WATCH_COMMAND = UUID.fromString("7a6e1003-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID WATCH_DATA = UUID.fromString("7a6e1004-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID WATCH_ALARM_CONTROL = UUID.fromString("7a6e1005-5c1b-4f0e-9d3a-2b8c4e6f1a01");
    public static final UUID WATCH_ALARM_STATUS = UUID.fromString("7a6e1006-5c1b-4f0e-9d3a-2b8c4e6f1a01");

    private GattProfile() {
    }
}
