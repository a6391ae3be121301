/*
 * Deletes a device: the string passed to invoke goes to deleteDevice together with the stored
 * token, and the server result is forwarded unchanged. Error events use the alternative-label
 * title, and showErrors stays false.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class StringRequestInteractor extends BaseApiInteractor<BaseResult, String, BaseResult> {
  public StringRequestInteractor(Context context) {
    title = this.context.getString(R.string.start_text_alternative_label);
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(String request, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // Token errors are handled by the base class; only result errors parsed from error bodies
    // reach failureCallback.
    execute(api.deleteDevice(session.getSettings().getToken(), request),
        successCallback,
        failureCallback, StringRequestInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
