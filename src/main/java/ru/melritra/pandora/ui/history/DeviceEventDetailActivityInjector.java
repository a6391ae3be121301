/*
 * Carries four providers handed to its constructor, for device settings, the service registry,
 * Gson and reverse geocoding, while its one behaviour is a static setter that writes a
 * ReverseGeocoder into the mapController field of DeviceEventDetailActivity.
 */
package ru.melritra.pandora.ui.history;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.ReverseGeocoder;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

public final class DeviceEventDetailActivityInjector {

    private final Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider;

    private final Provider<ServiceRegistry> serviceRegistryProvider;

    private final Provider<Gson> jsonParserProvider;

    private final Provider<ReverseGeocoder> reverseGeocoderProvider;

    public DeviceEventDetailActivityInjector(Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider, Provider<ServiceRegistry> serviceRegistryProvider, Provider<Gson> jsonParserProvider, Provider<ReverseGeocoder> reverseGeocoderProvider) {
        this.deviceSettingsInteractorProvider = deviceSettingsInteractorProvider;
        this.serviceRegistryProvider = serviceRegistryProvider;
        this.jsonParserProvider = jsonParserProvider;
        this.reverseGeocoderProvider = reverseGeocoderProvider;
    }

    /**
     * Static, so no injector instance is needed; the argument is stored as given, replacing any
     * earlier mapController value, null included.
     */
    public static void injectInteractor(DeviceEventDetailActivity commandActivity, ReverseGeocoder commandInteractor) {
        commandActivity.mapController = commandInteractor;
    }

}
