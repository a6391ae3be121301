package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * Sends a free-form request string and returns the server result.
 */
public class StringRequestInteractor extends BaseApiInteractor<BaseResult, String, BaseResult> {
  public StringRequestInteractor(Context context) {
    title = this.context.getString(R.string.start_text_alternative_label);
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(String request, BooleanAction<? super BaseResult> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.sendRequest(session.getTracker().getToken(), request),
        successCallback,
        failureCallback, StringRequestInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
