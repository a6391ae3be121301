/*
 * Loads the device list and the geo zone list together and replaces the cached copies of both in
 * the device store. Observable.zip pairs the two responses and cacheDevicesAndZones rewrites the
 * store. The device list then goes through the base class to the success callback. Every device's
 * movement state is reset to STAYING, and the store is marked enabled and saved.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.types.Device;

public class DevicesListInteractor extends BaseApiInteractor<List<Device>, Void, List<Device>> {
  public DevicesListInteractor(Context context) {
    title = this.context.getString(R.string.user_alarms_text_contact_person_notification_to_change_data);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Void aVoid, Consumer<? super List<Device>> successCallback, Consumer<BaseResult> failureCallback) {
    // Neither request starts until execute subscribes to the zipped source.
    Observable<List<Device>> devices = api.getDevices(session.getSettings().getToken());

    final Observable<List<GeoZoneShortResult>> zones = api.getGeoZoneList(session.getSettings().getToken());

    // Both lists are requested together and cached before the devices are delivered.
    Observable<List<Device>> zippedResult = Observable.zip(devices, zones, this::cacheAndReturnDevices);

    // If either request fails, the whole zip fails, and a retry resubscribes to both requests.
    execute(zippedResult, successCallback, failureCallback, DevicesListInteractor::ignoreResult, true);
  }

  /**
   * Raw List types let this method reference fit zip's function type; the casts restore the
   * element types.
   */
  private List cacheAndReturnDevices(List result, List zones) throws Exception {
    cacheDevicesAndZones((List<Device>) result, (List<GeoZoneShortResult>) zones);
    return (List<Device>) result;
  }

  private void cacheDevicesAndZones(List<Device> devices, List<GeoZoneShortResult> zones) {
    // Zones are cleared before the null check, so a null zone list leaves the zone cache empty.
    session.getDeviceStore().getGeoZones().clear();

    if (zones != null) {
      for (GeoZoneShortResult dz : zones) {
        session.getDeviceStore().getGeoZones().put(dz.getId(), dz);
      }
    }
    // Devices and movement states are both cleared, so devices missing from the new list drop out
    // of the store.
    session.getDeviceStore().clearDevices();
    session.getDeviceStore().clearMovementStates();

    for (Device d : devices) {
      session.getDeviceStore().putDevice(d.getId(), d);
      session.getDeviceStore().setMovementState(d.getId(), VehicleMode.STAYING);
    }
    // The store is marked enabled and saved only after all devices are in place.
    session.getDeviceStore().setEnabled(true);
    session.getDeviceStore().saveDevices();
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
