/*
 * Holds injection providers for DeviceStatusFragment2's three dependencies and offers static
 * setters. These write a ready instance straight into the fragment's package-private fields, which
 * works because both classes share a package. The setters need no injector instance, and each call
 * overwrites any earlier value.
 */
package ru.melritra.pandora.ui.fragments;

import unnamed.DeviceSettingsInteractor;
import unnamed.ReverseGeocoder;
import javax.inject.Provider;
import unnamed.RemoveSettingsInteractor;

public final class DeviceStatusFragmentInjector {
  /**
   * One provider per dependency, each stored by the constructor.
   */
  private final Provider<ReverseGeocoder> geocoderProvider;

  private final Provider<DeviceSettingsInteractor> settingsPresenterProvider;

  private final Provider<RemoveSettingsInteractor> commandPresenterProvider;

  public DeviceStatusFragmentInjector(Provider<ReverseGeocoder> geocoderProvider,
      Provider<DeviceSettingsInteractor> settingsPresenterProvider,
      Provider<RemoveSettingsInteractor> commandPresenterProvider) {
    this.geocoderProvider = geocoderProvider;
    this.settingsPresenterProvider = settingsPresenterProvider;
    this.commandPresenterProvider = commandPresenterProvider;
  }

  public static void injectGeocoder(DeviceStatusFragment2 instance, ReverseGeocoder geocoder) {
    instance.geocoder = geocoder;
  }

  public static void injectCommandPresenter(DeviceStatusFragment2 instance,
      RemoveSettingsInteractor commandPresenter) {
    instance.commandPresenter = commandPresenter;
  }

  public static void injectSettingsPresenter(DeviceStatusFragment2 instance,
      DeviceSettingsInteractor settingsPresenter) {
    instance.settingsPresenter = settingsPresenter;
  }
}
