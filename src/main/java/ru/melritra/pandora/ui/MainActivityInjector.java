package ru.melritra.pandora.ui;

import unnamed.FirmwareInteractor;

/**
 * Assigns the injected interactors to MainActivity fields; AppComponent calls the static methods.
 */
public final class MainActivityInjector {
    public static void injectFirmwareInteractor(MainActivity instance, FirmwareInteractor modelChecker) {
        instance.modelChecker = modelChecker;
    }
}
