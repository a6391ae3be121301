/*
 * Holds providers for five dependencies and offers static setters that write already resolved
 * objects straight into the fields of a BluetoothControlSettingsActivity. The constructor only
 * stores the providers; the setters work on their own and need a target instance whose fields are
 * reachable from this package.
 */
package ru.melritra.pandora.ui.bt;

import com.google.gson.Gson;
import javax.inject.Provider;
import unnamed.DeviceSettingsInteractor;
import unnamed.FirmwareInteractor;
import unnamed.ServiceRegistry;
import unnamed.PandoraApi;

public final class BluetoothControlSettingsInjector {
  private final Provider<DeviceSettingsInteractor> btSettingsProvider;

  private final Provider<ServiceRegistry> btStatusProvider;

  private final Provider<Gson> btSensorProvider;

  private final Provider<PandoraApi> btRelayProvider;

  private final Provider<FirmwareInteractor> btTelemetryProvider;

  public BluetoothControlSettingsInjector(
      Provider<DeviceSettingsInteractor> btSettingsProvider,
      Provider<ServiceRegistry> btStatusProvider,
      Provider<Gson> btSensorProvider,
      Provider<PandoraApi> btRelayProvider,
      Provider<FirmwareInteractor> btTelemetryProvider) {
    this.btSettingsProvider = btSettingsProvider;
    this.btStatusProvider = btStatusProvider;
    this.btSensorProvider = btSensorProvider;
    this.btRelayProvider = btRelayProvider;
    this.btTelemetryProvider = btTelemetryProvider;
  }

  /**
   * Stores the given FirmwareInteractor in the activity's firmwareUpdater field, replacing any
   * earlier value; a null argument is stored as is.
   */
  public static void injectDeviceField(
      BluetoothControlSettingsActivity instance, FirmwareInteractor device) {
    instance.firmwareUpdater = device;
  }

  /**
   * Stores the given PandoraApi object in the activity's firmwareApi field, replacing whatever was
   * there before.
   */
  public static void injectStatusField(
      BluetoothControlSettingsActivity instance, PandoraApi status) {
    instance.firmwareApi = status;
  }
}
