package ru.melritra.pandora.ui.device;

import unnamed.DevicesListInteractor;
import unnamed.StringRequestInteractor;

/**
 * Assigns the injected interactors to DevicesActivity fields; AppComponent calls the static methods.
 */
public final class DevicesActivityInjector {
    public static void injectDevicesListInteractor(DevicesActivity instance, DevicesListInteractor devicesListInteractor) {
        instance.devicesListInteractor = devicesListInteractor;
    }

    public static void injectStringRequestInteractor(DevicesActivity instance, StringRequestInteractor stringRequestInteractor) {
        instance.stringRequestInteractor = stringRequestInteractor;
    }
}
