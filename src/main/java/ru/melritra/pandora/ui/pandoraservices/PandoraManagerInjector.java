/*
 * Keeps five dependency providers and exposes static setters that place interactors into a
 * PandoraManagerActivity. The PaidBundlesInteractor passed to injectEventBus lands in
 * loadInteractor, and the BuyBundleInteractor passed to injectDevice lands in buyInteractor.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class PandoraManagerInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<BuyBundleInteractor> deviceProvider;

  private final Provider<PaidBundlesInteractor> eventBusProvider;

  /**
   * The constructor only records the providers, and no value is obtained from them at this point.
   */
  public PandoraManagerInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<BuyBundleInteractor> deviceProvider,
      Provider<PaidBundlesInteractor> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(PandoraManagerActivity target, PaidBundlesInteractor eventBus) {
    // A null target throws NullPointerException, while a null interactor is stored unchanged.
    target.loadInteractor = eventBus;
  }

  public static void injectDevice(PandoraManagerActivity target, BuyBundleInteractor device) {
    target.buyInteractor = device;
  }
}
