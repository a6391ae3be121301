/*
 * Supplies TrackEventDetailActivity's two collaborators through static setters, one for the
 * reverse geocoder and one for the track interactor; the five providers for device settings, the
 * service registry, Gson, tracks and geocoding are stored by the constructor and not read by
 * either setter.
 */
package ru.melritra.pandora.ui.history;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.ReverseGeocoder;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;
import unnamed.TrackInteractor;

public final class TrackEventDetailActivityInjector {

    private final Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider;

    private final Provider<ServiceRegistry> serviceRegistryProvider;

    private final Provider<Gson> jsonParserProvider;

    private final Provider<TrackInteractor> trackInteractorProvider;

    private final Provider<ReverseGeocoder> reverseGeocoderProvider;

    public TrackEventDetailActivityInjector(Provider<DeviceSettingsInteractor> deviceSettingsInteractorProvider, Provider<ServiceRegistry> serviceRegistryProvider, Provider<Gson> jsonParserProvider, Provider<TrackInteractor> trackInteractorProvider, Provider<ReverseGeocoder> reverseGeocoderProvider) {
        this.deviceSettingsInteractorProvider = deviceSettingsInteractorProvider;
        this.serviceRegistryProvider = serviceRegistryProvider;
        this.jsonParserProvider = jsonParserProvider;
        this.trackInteractorProvider = trackInteractorProvider;
        this.reverseGeocoderProvider = reverseGeocoderProvider;
    }

    /**
     * Both setters must run before setupToolbar, which calls geocoder.reverseGeocode and
     * trackInteractor.invoke without null checks.
     */
    public static void injectGeocoder(TrackEventDetailActivity commandActivity, ReverseGeocoder commandInteractor) {
        commandActivity.geocoder = commandInteractor;
    }

    /**
     * Overwrites trackInteractor, which retries and onDestroy also use.
     */
    public static void injectTrackInteractor(TrackEventDetailActivity commandActivity, TrackInteractor commandInteractor) {
        commandActivity.trackInteractor = commandInteractor;
    }

}
