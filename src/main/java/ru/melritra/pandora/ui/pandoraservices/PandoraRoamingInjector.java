package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

/**
 * Same provider layout as the other service injectors, targeting PandoraRoamingActivity, whose
 * field names differ from the assistance and manager screens.
 */
@SuppressWarnings("all") public final class PandoraRoamingInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<BuyBundleInteractor> deviceProvider;

  private final aug<PaidBundlesInteractor> eventBusProvider;

  public PandoraRoamingInjector(aug<DeviceSettingsInteractor> apiProvider,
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
   * Here the paid-bundles interactor goes into serviceInteractor, not loadInteractor as on the
   * sibling screens.
   */
  public static void injectEventBus(PandoraRoamingActivity target,
      PaidBundlesInteractor eventBus) {
    target.serviceInteractor = eventBus;
  }

  /**
   * Here the buy-bundle interactor goes into bundleInteractor rather than buyInteractor.
   */
  public static void injectDevice(PandoraRoamingActivity target, BuyBundleInteractor device) {
    target.bundleInteractor = device;
  }
}
