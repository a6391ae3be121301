package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TransferParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * Transfers a device to this account using the given login and password; errors are shown with
 * showErrors on.
 */
public class TransferInteractor extends BaseApiInteractor<BaseResult, TransferParam, BaseResult> {
  public TransferInteractor(Context context) {
    title = this.context.getString(R.string.user_actions_text_transfer);
    showErrors = true;
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(TransferParam param, BooleanAction<? super BaseResult> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.transfer(session.getTracker().getToken(), param.getLogin(), param.getPassword()),
        successCallback,
        failureCallback, TransferInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
