package ru.melritra.pandora.smartwatch;

/**
 * A payload that can be sent to the watch as raw bytes.
 */
public interface SmartWatchPacket {
    byte[] getBytes2();
}
