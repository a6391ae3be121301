/*
 * Asks the server to wake up the device whose id is passed to invoke and forwards the result to
 * the success callback. Error events carry the right-away button title, and showErrors is left
 * false.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class DeviceActionInteractor extends BaseApiInteractor<BaseResult, Long, BaseResult> {
  public DeviceActionInteractor(Context context) {
    title = this.context.getString(R.string.buttons_text_right_away);
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Long value, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // The Long argument is the device id; the base class posts a result flagged as an error
    // instead of passing it to the callback.
    execute(api.wakeupDevice(session.getSettings().getToken(), value),
        successCallback,
        failureCallback, DeviceActionInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
