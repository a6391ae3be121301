/*
 * Carries four providers handed to its constructor, for device settings, the service registry,
 * Gson and geo-zone handling, while its one behaviour is a static setter that writes a
 * GeoZoneInteractor into the geoZoneInteractor field of DeviceServiceEventDetailActivity.
 */
package ru.melritra.pandora.ui.history;

import unnamed.GeoZoneInteractor;
import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

public final class DeviceServiceEventDetailActivityInjector {

    private final Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider;

    private final Provider<ServiceRegistry> serviceRegistryProvider;

    private final Provider<Gson> jsonParserProvider;

    private final Provider<GeoZoneInteractor> geoZoneInteractorProvider;

    public DeviceServiceEventDetailActivityInjector(Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider, Provider<ServiceRegistry> serviceRegistryProvider, Provider<Gson> jsonParserProvider, Provider<GeoZoneInteractor> geoZoneInteractorProvider) {
        this.deviceSettingsInteractorProvider = deviceSettingsInteractorProvider;
        this.serviceRegistryProvider = serviceRegistryProvider;
        this.jsonParserProvider = jsonParserProvider;
        this.geoZoneInteractorProvider = geoZoneInteractorProvider;
    }

    /**
     * Static, so no injector instance is needed; the argument is stored as given, replacing any
     * earlier geoZoneInteractor value, null included.
     */
    public static void injectService(DeviceServiceEventDetailActivity commandActivity, GeoZoneInteractor commandInteractor) {
        commandActivity.geoZoneInteractor = commandInteractor;
    }

}
