package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.PaidBundlesInteractor;
import unnamed.BuyBundleInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

/**
 * Holds one provider per dependency of PandoraAssistanceActivity; the static inject methods write
 * the activity's fields directly, so those fields must stay non-private.
 */
@SuppressWarnings("all") public final class PandoraAssistanceInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<BuyBundleInteractor> deviceProvider;

  private final aug<PaidBundlesInteractor> eventBusProvider;

  public PandoraAssistanceInjector(aug<DeviceSettingsInteractor> apiProvider,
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
   * Parameter named eventBus is a PaidBundlesInteractor and lands in loadInteractor, not in any
   * bus field.
   */
  public static void injectEventBus(PandoraAssistanceActivity target,
      PaidBundlesInteractor eventBus) {
    target.loadInteractor = eventBus;
  }

  /**
   * Parameter named device is a BuyBundleInteractor and lands in buyInteractor.
   */
  public static void injectDevice(PandoraAssistanceActivity target, BuyBundleInteractor device) {
    target.buyInteractor = device;
  }
}
