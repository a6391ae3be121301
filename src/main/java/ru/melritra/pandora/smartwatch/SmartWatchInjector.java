package ru.melritra.pandora.smartwatch;

import javax.inject.Provider;
import unnamed.ServiceRegistry;
import unnamed.DeviceSession;

/**
 * Sets the injected fields of SmartWatchRWService. They are package-private so these setters can
 * reach them. The instance Providers are stored but unused here.
 */
public final class SmartWatchInjector {

    private final Provider<ServiceRegistry> pandoraProvider;

    private final Provider<DeviceSession> watchStateProvider;

    public SmartWatchInjector(Provider<ServiceRegistry> pandoraProvider, Provider<DeviceSession> watchStateProvider) {
        this.pandoraProvider = pandoraProvider;
        this.watchStateProvider = watchStateProvider;
    }

    public static void injectPandora(SmartWatchRWService smartWatchRWService, ServiceRegistry yourDC) {
        smartWatchRWService.pandoraController = yourDC;
    }

    public static void injectWatchState(SmartWatchRWService smartWatchRWService, DeviceSession yourDC) {
        smartWatchRWService.watchState = yourDC;
    }

}
