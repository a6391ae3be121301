package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

/**
 * Injector for PandoraVipActivity; the provider fields mirror the other service injectors, while
 * the target field names are specific to this screen.
 */
@SuppressWarnings("all") public final class PandoraVipInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<BuyBundleInteractor> deviceProvider;

  private final aug<PaidBundlesInteractor> eventBusProvider;

  public PandoraVipInjector(aug<DeviceSettingsInteractor> apiProvider,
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
   * Despite the method name, this sets the paid-bundles interactor into bundleInfoInteractor.
   */
  public static void injectEventBus(PandoraVipActivity target,
      PaidBundlesInteractor bundleInfoInteractor) {
    target.bundleInfoInteractor = bundleInfoInteractor;
  }

  /**
   * Despite the method name, this sets the buy-bundle interactor into buyBundleInteractor.
   */
  public static void injectDevice(PandoraVipActivity target,
      BuyBundleInteractor buyBundleInteractor) {
    target.buyBundleInteractor = buyBundleInteractor;
  }
}
