/*
 * Fetches the settings of one device and updates the shared device store before passing them on.
 * From the response map it takes the first settings entry for the requested id. It stores that
 * entry's alarm settings every time, but stores its Nav8 settings only when none are cached. It
 * then posts DevicesSettingsReceived and calls the success callback. When the map lacks the id, or
 * the id's list is empty, nothing is stored, posted or delivered.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.DevicesSettingsResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.DeviceSettings;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;

public class DeviceSettingsInteractor extends BaseApiInteractor<DevicesSettingsResult, Long, DeviceSettings> {
  public DeviceSettingsInteractor(Context context) {
    title = this.context.getString(R.string.device_text_navigation_settings);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Long dev_id, Consumer<? super DeviceSettings> successCallback, Consumer<BaseResult> failureCallback) {
    execute(api.getDeviceSettings(session.getSettings().getToken(), dev_id),
        (result) -> storeDeviceSettings(dev_id, successCallback, result),
        failureCallback, DeviceSettingsInteractor::ignoreResult, true);
  }

  private void storeDeviceSettings(Long dev_id, Consumer<? super DeviceSettings> successCallback, DevicesSettingsResult result) throws Exception {
    // Example: for dev_id 5 and a response holding {5: [s1, s2]}, s1 is used and s2 is ignored.
    if (result.getDevice_settings().containsKey(dev_id) && result.getDevice_settings().get(dev_id).size() > 0) {
      DeviceSettings settings = result.getDevice_settings().get(dev_id).get(0);
      AlarmSettings alarmSettings = settings.getAlarm_settings();
      if (alarmSettings != null) {
        // Both ids are set to the device id, so the stored entry matches its map key.
        alarmSettings.setDev_id(dev_id);
        alarmSettings.setId(dev_id);
        // Removing before the put replaces any earlier entry for the device.
        session.getDeviceStore().getAlarmSettings().remove(dev_id);
        session.getDeviceStore().getAlarmSettings().put(dev_id, alarmSettings);
      }
      // Cached navigation settings are kept in place of the received ones.
      Nav8Settings nav8Settings = settings.getNav8_settings();
      if (nav8Settings != null && !session.getDeviceStore().getNav8Settings().containsKey(dev_id)) {
        nav8Settings.setDev_id(dev_id);
        nav8Settings.setId(dev_id);
        session.getDeviceStore().getNav8Settings().put(dev_id, nav8Settings);
      }
      // The event is posted before the callback runs.
      EventBusHolder.getInstance().post(new DevicesSettingsReceived(dev_id, false, null, settings));
      successCallback.accept(settings);
    }

  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
