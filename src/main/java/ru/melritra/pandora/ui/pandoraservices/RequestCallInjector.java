package ru.melritra.pandora.ui.pandoraservices;

import unnamed.JsonParser;
import unnamed.aug;
import unnamed.PostBackCallInteractor;
import unnamed.DeviceSettingsInteractor;
import unnamed.ServiceRegistry;

/**
 * Injector for RequestCallActivity; unlike the bundle screens it carries a postback-call
 * interactor instead of the two bundle interactors.
 */
@SuppressWarnings("all") public final class RequestCallInjector {
  private final aug<DeviceSettingsInteractor> apiProvider;

  private final aug<ServiceRegistry> settingsProvider;

  private final aug<JsonParser> contextProvider;

  private final aug<PostBackCallInteractor> requestProvider;

  public RequestCallInjector(aug<DeviceSettingsInteractor> apiProvider,
      aug<ServiceRegistry> settingsProvider, aug<JsonParser> contextProvider,
      aug<PostBackCallInteractor> requestProvider) {
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.contextProvider = contextProvider;
    this.requestProvider = requestProvider;
  }

  /**
   * Writes straight into requestInteractor, so that field must stay reachable from this package.
   */
  public static void injectRequestHelper(RequestCallActivity target,
      PostBackCallInteractor requestHelper) {
    target.requestInteractor = requestHelper;
  }
}
