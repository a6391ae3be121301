/*
 * Sends the Nav8 settings cached for a device to updateNav8Settings, then removes them from the
 * device store before calling back once the server answers successfully.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class RemoveSettingsInteractor extends BaseApiInteractor<BaseResult, Long, BaseResult> {
  public RemoveSettingsInteractor(Context context) {
    title = this.context.getString(R.string.device_text_navigation_settings);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Long dev_id, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // The settings are read from the store when invoke runs, not when the response arrives.
    execute(api.updateNav8Settings(session.getSettings().getToken(), session.getDeviceStore().getNav8Settings().get(dev_id)),
        (result) -> removeNav8Settings(dev_id, successCallback, result),
        failureCallback, RemoveSettingsInteractor::ignoreResult, true);
  }

  private void removeNav8Settings(Long dev_id, Consumer<? super BaseResult> successCallback, BaseResult result) throws Exception {
    // Removal happens only on success; after a failure the cached entry stays, and
    // DeviceSettingsInteractor keeps a cached entry in preference to the server's.
    session.getDeviceStore().getNav8Settings().remove(dev_id);
    successCallback.accept(result);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
