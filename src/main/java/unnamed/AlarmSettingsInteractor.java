package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;

/**
 * Sends the alarm settings to the server and returns its result.
 */
public class AlarmSettingsInteractor extends BaseApiInteractor<BaseResult, AlarmSettings, BaseResult> {
  public AlarmSettingsInteractor(Context context) {
    title = this.context.getString(R.string.device_text_navigation_settings);
    showErrors = true;
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(AlarmSettings param, BooleanAction<? super BaseResult> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.updateAlarmSettings(session.getTracker().getToken(), param),
        (result) -> deliverResult(successCallback, result),
        failureCallback, AlarmSettingsInteractor::ignoreResult, true);
  }

  private static void deliverResult(BooleanAction<? super BaseResult> successCallback, BaseResult result) {
    successCallback.call(result);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
