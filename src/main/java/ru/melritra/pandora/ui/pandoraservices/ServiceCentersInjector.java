package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceCentersInteractor;
import unnamed.ServiceRegistry;

/**
 * Injector for ServiceCentersActivity; the fourth provider supplies the service-centers
 * interactor.
 */
@SuppressWarnings("all") public final class ServiceCentersInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<ServiceCentersInteractor> centersProvider;

  public ServiceCentersInjector(aug<DeviceSettingsInteractor> apiProvider,
      aug<ServiceRegistry> settingsProvider, aug<JsonParser> contextProvider,
      aug<ServiceCentersInteractor> centersProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.centersProvider = centersProvider;
  }

  /**
   * The interactor is stored in a field named presenter; the field type must stay compatible with
   * ServiceCentersInteractor.
   */
  public static void injectCenters(ServiceCentersActivity target,
      ServiceCentersInteractor presenter) {
    target.presenter = presenter;
  }
}
