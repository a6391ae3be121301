package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

/**
 * Same provider layout as the assistance injector, but targets PandoraManagerActivity; its fields
 * are set from outside, so they must stay visible to this package.
 */
@SuppressWarnings("all") public final class PandoraManagerInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<BuyBundleInteractor> deviceProvider;

  private final aug<PaidBundlesInteractor> eventBusProvider;

  public PandoraManagerInjector(aug<DeviceSettingsInteractor> apiProvider,
      aug<ServiceRegistry> settingsProvider, aug<JsonParser> contextProvider,
      aug<BuyBundleInteractor> deviceProvider,
      aug<PaidBundlesInteractor> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * The eventBus argument is the paid-bundles interactor and is stored as loadInteractor.
   */
  public static void injectEventBus(PandoraManagerActivity target, PaidBundlesInteractor eventBus) {
    target.loadInteractor = eventBus;
  }

  /**
   * The device argument is the buy-bundle interactor and is stored as buyInteractor.
   */
  public static void injectDevice(PandoraManagerActivity target, BuyBundleInteractor device) {
    target.buyInteractor = device;
  }
}
