/*
 * Holds providers for device, alarm and remove settings interactors, a ServiceRegistry and a Gson.
 * Its two static methods each assign an interactor to a BaseSettingsActivity field, taking the
 * instance and the value directly.
 */
package ru.melritra.pandora;

import unnamed.AlarmSettingsInteractor;
import unnamed.DeviceSettingsInteractor;
import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.RemoveSettingsInteractor;
import unnamed.ServiceRegistry;

public final class BaseSettingsActivityInjector {
    private final Provider<DeviceSettingsInteractor> primaryProvider;
    private final Provider<ServiceRegistry> appComponentProvider;
    private final Provider<Gson> serviceProvider;
    private final Provider<AlarmSettingsInteractor> interactorProvider;
    private final Provider<RemoveSettingsInteractor> presenterProvider;

    public BaseSettingsActivityInjector(Provider<DeviceSettingsInteractor> primaryProvider, Provider<ServiceRegistry> appComponentProvider, Provider<Gson> serviceProvider, Provider<AlarmSettingsInteractor> interactorProvider, Provider<RemoveSettingsInteractor> presenterProvider) {
        this.primaryProvider = primaryProvider;
        this.appComponentProvider = appComponentProvider;
        this.serviceProvider = serviceProvider;
        this.interactorProvider = interactorProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * The RemoveSettingsInteractor is stored in the activity's nav8Interactor field.
     */
    public static void injectPresenter(BaseSettingsActivity instance, RemoveSettingsInteractor presenter) {
        instance.nav8Interactor = presenter;
    }

    /**
     * The AlarmSettingsInteractor is stored in the activity's readInteractor field.
     */
    public static void injectInteractor(BaseSettingsActivity instance, AlarmSettingsInteractor interactor) {
        instance.readInteractor = interactor;
    }
}
