/*
 * Uploads a device's alarm settings through updateAlarmSettings and passes the server's result to
 * the success callback. The request runs on the io scheduler and is observed on the main thread,
 * and the base class posts error events with showErrors enabled.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;

public class AlarmSettingsInteractor extends BaseApiInteractor<BaseResult, AlarmSettings, BaseResult> {
  public AlarmSettingsInteractor(Context context) {
    title = this.context.getString(R.string.device_text_navigation_settings);
    // showErrors is copied into every ErrorEvent this instance posts.
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(AlarmSettings param, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // Token errors go only to the no-op ignoreResult, because the base class handles them itself;
    // failureCallback sees only result errors parsed from HTTP error bodies.
    execute(api.updateAlarmSettings(session.getSettings().getToken(), param),
        (result) -> deliverResult(successCallback, result),
        failureCallback, AlarmSettingsInteractor::ignoreResult, true);
  }

  private static void deliverResult(Consumer<? super BaseResult> successCallback, BaseResult result) throws Exception {
    successCallback.accept(result);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
