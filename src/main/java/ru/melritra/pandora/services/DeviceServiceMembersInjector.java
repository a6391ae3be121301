package ru.melritra.pandora.services;

import java.util.concurrent.ExecutorService;

import unnamed.CommandInteractor;
import unnamed.ServiceRegistry;
import unnamed.ags;
import unnamed.aug;
import unnamed.avm;

/**
 * Holds providers for each field of DeviceService; the static inject methods set fields directly,
 * which is why those fields are package-private.
 */
public final class DeviceServiceMembersInjector {
  private final aug<CommandInteractor> commandInteractorProvider;

  private final aug<ServiceRegistry> deviceRepositoryProvider;

  private final aug<avm> webSocketFactoryProvider;

  private final aug<ags> gsonProvider;

  private final aug<ExecutorService> executorProvider;

  public DeviceServiceMembersInjector(aug<CommandInteractor> commandInteractorProvider,
      aug<ServiceRegistry> deviceRepositoryProvider,
      aug<avm> webSocketFactoryProvider, aug<ags> gsonProvider,
      aug<ExecutorService> executorProvider) {
    this.commandInteractorProvider = commandInteractorProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.webSocketFactoryProvider = webSocketFactoryProvider;
    this.gsonProvider = gsonProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Each setter overwrites the field without checks, so injection must happen before connect() or
   * the handlers use these fields.
   */
  public static void injectGson(DeviceService instance, ags gson) {
    instance.gson = gson;
  }

  public static void injectWebSocketFactory(
      DeviceService instance, avm webSocketFactory) {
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
