/*
 * Empty class whose constructor does nothing; only the type itself carries meaning.
 */
package ru.melritra.pandora.otto.events.pandora;

public class DeviceServiceDestroyed {
    public DeviceServiceDestroyed() {
    }
}
