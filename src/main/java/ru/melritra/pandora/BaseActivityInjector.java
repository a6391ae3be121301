/*
 * Holds providers for a DeviceSettingsInteractor, a ServiceRegistry and a Gson. Its static methods
 * each assign one dependency to a field of a given BaseActivity, and they work from their
 * arguments rather than from the stored providers.
 */
package ru.melritra.pandora;

import unnamed.DeviceSettingsInteractor;
import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.ServiceRegistry;

public final class BaseActivityInjector {
    private final Provider<DeviceSettingsInteractor> primaryProvider;
    private final Provider<ServiceRegistry> appComponentProvider;
    private final Provider<Gson> serviceProvider;

    public BaseActivityInjector(Provider<DeviceSettingsInteractor> primaryProvider, Provider<ServiceRegistry> appComponentProvider, Provider<Gson> serviceProvider) {
        this.primaryProvider = primaryProvider;
        this.appComponentProvider = appComponentProvider;
        this.serviceProvider = serviceProvider;
    }

    /**
     * The Gson is stored in the activity's helper field.
     */
    public static void injectService(BaseActivity instance, Gson service) {
        instance.helper = service;
    }

    public static void injectPrimary(BaseActivity instance, DeviceSettingsInteractor primary) {
        instance.deviceInteractor = primary;
    }

    /**
     * The ServiceRegistry is stored in the activity's session field.
     */
    public static void injectAppComponent(BaseActivity instance, ServiceRegistry appComponent) {
        instance.session = appComponent;
    }
}
