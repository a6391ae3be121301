/*
 * Buys a paid bundle for a device by passing the bundle id, device id and range from the parameter
 * to buyPaidBundle, and forwards the server result unchanged to the success callback. The
 * constructor sets neither title nor showErrors, so error events use the base default title and
 * showErrors stays false.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class BuyBundleInteractor extends BaseApiInteractor<BaseResult, BuyBundleParam, BaseResult> {
  public BuyBundleInteractor(Context context) {
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(BuyBundleParam param,
                     Consumer<? super BaseResult> successCallback,
                     Consumer<BaseResult> failureCallback) {
    // With dispatchResults true, a result flagged as an error is posted as an event and not passed
    // on.
    execute(api.buyPaidBundle(session.getSettings().getToken(), param.getId(), param.getDev_id(), param.getRange()),
        successCallback,
        failureCallback, BuyBundleInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
