package ru.melritra.pandora.ui.device;

import unnamed.AddDeviceInteractor;
import unnamed.TransferInteractor;

/**
 * Assigns the injected interactors to AddDeviceActivity fields; AppComponent calls the static methods.
 */
public final class AddDeviceActivityInjector {
    public static void injectAddDeviceInteractor(AddDeviceActivity instance, AddDeviceInteractor addDeviceInteractor) {
        instance.addDeviceInteractor = addDeviceInteractor;
    }

    public static void injectTransferInteractor(AddDeviceActivity instance, TransferInteractor transferInteractor) {
        instance.transferInteractor = transferInteractor;
    }
}
