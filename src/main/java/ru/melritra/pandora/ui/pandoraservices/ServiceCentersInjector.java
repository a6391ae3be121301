/*
 * Keeps four dependency providers and exposes one static method that assigns a
 * ServiceCentersInteractor into the interactor field of a ServiceCentersActivity.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceCentersInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class ServiceCentersInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<ServiceCentersInteractor> centersProvider;

  /**
   * The constructor only stores the providers, and no Provider.get() call happens here.
   */
  public ServiceCentersInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<ServiceCentersInteractor> centersProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.centersProvider = centersProvider;
  }

  /**
   * The interactor is stored in the field named interactor; the field type must stay compatible with
   * ServiceCentersInteractor.
   */
  public static void injectCenters(ServiceCentersActivity target,
      ServiceCentersInteractor presenter) {
    // No null checks: a null target throws NullPointerException, and a null interactor is stored
    // as given.
    target.interactor = presenter;
  }
}
