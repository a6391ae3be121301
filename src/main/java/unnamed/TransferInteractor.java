/*
 * Transfers an account by sending the login and password from the parameter to transferPonAccount,
 * and forwards the server result to the success callback. Error events carry the transfer title,
 * with showErrors set.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TransferParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class TransferInteractor extends BaseApiInteractor<BaseResult, TransferParam, BaseResult> {
  public TransferInteractor(Context context) {
    title = this.context.getString(R.string.user_actions_text_transfer);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(TransferParam param, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // Because dispatchResults is true, a 200 response flagged as an error is posted as an event
    // and never reaches successCallback.
    execute(api.transferPonAccount(session.getSettings().getToken(), param.getLogin(), param.getPassword()),
        successCallback,
        failureCallback, TransferInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
