package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * Sends an action for the given device id.
 */
public class DeviceActionInteractor extends BaseApiInteractor<BaseResult, Long, BaseResult> {
  public DeviceActionInteractor(Context context) {
    title = this.context.getString(R.string.buttons_text_right_away);
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(Long value, BooleanAction<? super BaseResult> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.sendDeviceAction(session.getTracker().getToken(), value),
        successCallback,
        failureCallback, DeviceActionInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
