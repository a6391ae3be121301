package unnamed;

import android.text.TextUtils;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.PaymentResult;

/**
 * Gets a payment URL for the given amount using its own api and session fields, which shadow the
 * base ones.
 */
public class PaymentUrlInteractor extends BaseApiInteractor<PaymentResult, Integer, String> {
  private PandoraApi api;
  private ServiceRegistry session;

  public PaymentUrlInteractor(PandoraApi api, ServiceRegistry session) {
    this.api = api;
    this.session = session;
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(Integer amount, BooleanAction<? super String> successMapping, BooleanAction<BaseResult> errorMapping) {
    // Without a token nothing is requested and no callback runs.
    if (TextUtils.isEmpty(session.getTracker().getToken())) return;
    execute(api.getPaymentUrl(session.getTracker().getToken(), amount),
        paymentResult -> deliverUrl(successMapping, paymentResult),
        PaymentUrlInteractor::ignoreFailure,
        PaymentUrlInteractor::ignoreResult,
        true);
  }

  private static void deliverUrl(BooleanAction<? super String> successMapping, PaymentResult paymentResult) {
    // The URL may be null if the server omits it; it is passed on unchecked.
    successMapping.call(paymentResult.getUrl());
  }

  private static void ignoreResult(BaseResult result) {
  }

  private static void ignoreFailure(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
