/*
 * A field-less marker type; its class alone carries the meaning.
 */
package ru.melritra.pandora.otto.events.bt;

public class BleHistoryEnd {
}
