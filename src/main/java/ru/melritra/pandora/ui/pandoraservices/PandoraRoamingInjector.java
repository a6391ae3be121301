/*
 * Holds five dependency providers and gives static methods that assign interactors into a
 * PandoraRoamingActivity. Here the field names differ from the sibling injectors: the
 * PaidBundlesInteractor goes into serviceInteractor and the BuyBundleInteractor into
 * bundleInteractor.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class PandoraRoamingInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<BuyBundleInteractor> deviceProvider;

  private final Provider<PaidBundlesInteractor> eventBusProvider;

  /**
   * Providers are only stored, and none is asked for a value during construction.
   */
  public PandoraRoamingInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<BuyBundleInteractor> deviceProvider,
      Provider<PaidBundlesInteractor> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(PandoraRoamingActivity target,
      PaidBundlesInteractor eventBus) {
    // Static assignment with no checks, so a null target throws NullPointerException and a null
    // interactor is kept as given.
    target.serviceInteractor = eventBus;
  }

  public static void injectDevice(PandoraRoamingActivity target, BuyBundleInteractor device) {
    target.bundleInteractor = device;
  }
}
