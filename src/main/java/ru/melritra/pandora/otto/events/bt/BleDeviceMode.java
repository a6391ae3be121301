/*
 * Wraps one StartupStage, set once in the constructor and only readable afterwards through
 * getMode.
 */
package ru.melritra.pandora.otto.events.bt;

import unnamed.StartupStage;

public class BleDeviceMode {
    private StartupStage mode;

    public BleDeviceMode(StartupStage mode) {
        this.mode = mode;
    }

    public StartupStage getMode() {
        return mode;
    }
}
