/*
 * Sets DeviceService's package-private dependency fields: each static inject method assigns one
 * field on the instance it is given. The constructor only stores one provider for each of the same
 * five dependencies. These fields must be set before the service's connect path runs, which is why
 * onCreate calls the component injector first.
 */
package ru.melritra.pandora.services;

import java.util.concurrent.ExecutorService;

import unnamed.CommandInteractor;
import unnamed.ServiceRegistry;
import com.google.gson.Gson;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class DeviceServiceMembersInjector {
  private final Provider<CommandInteractor> commandInteractorProvider;

  private final Provider<ServiceRegistry> deviceRepositoryProvider;

  private final Provider<OkHttpClient> webSocketFactoryProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ExecutorService> executorProvider;

  /**
   * Keeps the five providers as given; none of them is resolved here.
   */
  public DeviceServiceMembersInjector(Provider<CommandInteractor> commandInteractorProvider,
      Provider<ServiceRegistry> deviceRepositoryProvider,
      Provider<OkHttpClient> webSocketFactoryProvider, Provider<Gson> gsonProvider,
      Provider<ExecutorService> executorProvider) {
    this.commandInteractorProvider = commandInteractorProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.webSocketFactoryProvider = webSocketFactoryProvider;
    this.gsonProvider = gsonProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Static setters take the instance explicitly and overwrite the field on each call, so a second
   * injection replaces the earlier values.
   */
  public static void injectGson(DeviceService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectWebSocketFactory(
      DeviceService instance, OkHttpClient webSocketFactory) {
    instance.webSocketFactory = webSocketFactory;
  }

  public static void injectCommandInteractor(
      DeviceService instance, CommandInteractor commandInteractor) {
    instance.commandInteractor = commandInteractor;
  }

  public static void injectDeviceRepository(
      DeviceService instance, ServiceRegistry deviceRepository) {
    instance.deviceRepository = deviceRepository;
  }

  public static void injectExecutor(DeviceService instance, ExecutorService executor) {
    instance.executor = executor;
  }
}
