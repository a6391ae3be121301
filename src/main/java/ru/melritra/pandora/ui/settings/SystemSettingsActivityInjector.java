/*
 * Writes a DeviceSettingsInteractor into a SystemSettingsActivity's settings field through a
 * static helper, while an instance only holds the three providers passed to its constructor.
 */
package ru.melritra.pandora.ui.settings;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

public final class SystemSettingsActivityInjector {

    /**
     * Must run before the activity's reloadSettings or onDestroy use the field, since both
     * dereference it without a null check.
     */
    public static void injectSettings(SystemSettingsActivity activity, DeviceSettingsInteractor settings) {
        activity.settings = settings;
    }

    private final Provider<ServiceRegistry> serviceRegistryProvider;
    private final Provider<Gson> jsonParserProvider;
    private final Provider<DeviceSettingsInteractor> injectOwner;

    public SystemSettingsActivityInjector(Provider<DeviceSettingsInteractor> injectOwner, Provider<ServiceRegistry> serviceRegistryProvider, Provider<Gson> jsonParserProvider) {
        this.injectOwner = injectOwner;
        this.serviceRegistryProvider = serviceRegistryProvider;
        this.jsonParserProvider = jsonParserProvider;
    }
}
