/*
 * Stores five dependency providers and offers static setters for a PandoraVipActivity.
 * injectEventBus writes its PaidBundlesInteractor into bundleInfoInteractor, and injectDevice
 * writes its BuyBundleInteractor into buyBundleInteractor, so the method names do not follow the
 * fields they fill.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class PandoraVipInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<BuyBundleInteractor> deviceProvider;

  private final Provider<PaidBundlesInteractor> eventBusProvider;

  /**
   * Construction just keeps the providers, and no Provider.get() is called here.
   */
  public PandoraVipInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<BuyBundleInteractor> deviceProvider,
      Provider<PaidBundlesInteractor> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(PandoraVipActivity target,
      PaidBundlesInteractor bundleInfoInteractor) {
    // Plain field write: a null target throws NullPointerException, and a null interactor is
    // stored.
    target.bundleInfoInteractor = bundleInfoInteractor;
  }

  public static void injectDevice(PandoraVipActivity target,
      BuyBundleInteractor buyBundleInteractor) {
    target.buyBundleInteractor = buyBundleInteractor;
  }
}
