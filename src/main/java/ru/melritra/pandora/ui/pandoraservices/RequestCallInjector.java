/*
 * Holds providers for four dependencies and offers one static method that places a
 * PostBackCallInteractor into the requestInteractor field of a RequestCallActivity.
 */
package ru.melritra.pandora.ui.pandoraservices;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.PostBackCallInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

@SuppressWarnings("all") public final class RequestCallInjector {
  private final Provider<DeviceSettingsInteractor> apiProvider;

  private final Provider<ServiceRegistry> settingsProvider;

  private final Provider<Gson> contextProvider;

  private final Provider<PostBackCallInteractor> requestProvider;

  /**
   * Only records the providers, and none of them is resolved at construction.
   */
  public RequestCallInjector(Provider<DeviceSettingsInteractor> apiProvider,
      Provider<ServiceRegistry> settingsProvider, Provider<Gson> contextProvider,
      Provider<PostBackCallInteractor> requestProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
  }

  public static void injectRequestHelper(RequestCallActivity target,
      PostBackCallInteractor requestHelper) {
    // Static, so it needs no injector instance. A null target throws NullPointerException, and a
    // null interactor is stored unchanged.
    target.requestInteractor = requestHelper;
  }
}
