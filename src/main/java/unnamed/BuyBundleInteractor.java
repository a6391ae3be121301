package unnamed;

import android.content.Context;

import ru.melritra.pandora.interactor.impl.params.user.BuyBundleParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * Buys a bundle for a device; server errors go to failureCallback and are also shown as an error
 * event.
 */
public class BuyBundleInteractor extends BaseApiInteractor<BaseResult, BuyBundleParam, BaseResult> {
  public BuyBundleInteractor(Context context) {
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(BuyBundleParam param,
                     BooleanAction<? super BaseResult> successCallback,
                     BooleanAction<BaseResult> failureCallback) {
    execute(api.buyBundle(session.getTracker().getToken(), param.getId(), param.getDev_id(), param.getRange()),
        successCallback,
        failureCallback, BuyBundleInteractor::ignoreResult, true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
