/*
 * Empty marker type with no state; receivers can tell it apart only by its class.
 */
package ru.melritra.pandora.otto.events.bt;

public class BluetoothControlServiceCreated {
}
