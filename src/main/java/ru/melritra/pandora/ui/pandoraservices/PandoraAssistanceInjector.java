/*
 * Holds providers for five dependencies and offers static methods that write a given interactor
 * straight into a field of a PandoraAssistanceActivity. injectEventBus stores the
 * PaidBundlesInteractor in loadInteractor, and injectDevice stores the BuyBundleInteractor in
 * buyInteractor.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class PandoraAssistanceInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<BuyBundleInteractor> deviceProvider;

  private final Provider<PaidBundlesInteractor> eventBusProvider;

  /**
   * Only stores the five providers and resolves none of them, so no Provider.get() runs when the
   * injector is built.
   */
  public PandoraAssistanceInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<BuyBundleInteractor> deviceProvider,
      Provider<PaidBundlesInteractor> eventBusProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.deviceProvider = deviceProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static void injectEventBus(PandoraAssistanceActivity target,
      PaidBundlesInteractor eventBus) {
    // Static, so no injector instance is needed. A null target throws NullPointerException, while
    // a null interactor is stored as it is.
    target.loadInteractor = eventBus;
  }

  public static void injectDevice(PandoraAssistanceActivity target, BuyBundleInteractor device) {
    target.buyInteractor = device;
  }
}
