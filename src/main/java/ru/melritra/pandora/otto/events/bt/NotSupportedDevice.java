/*
 * Marker type without fields; only its class carries any information.
 */
package ru.melritra.pandora.otto.events.bt;

public class NotSupportedDevice {
}
