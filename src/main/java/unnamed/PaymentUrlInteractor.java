/*
 * Creates a payment bill for the given amount and passes only its URL to the success callback.
 * This class takes the API and the registry through its constructor, and it skips the request when
 * the stored token is empty.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.text.TextUtils;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.PaymentResult;

public class PaymentUrlInteractor extends BaseApiInteractor<PaymentResult, Integer, String> {
  /**
   * These fields hide the base fields of the same names: invoke uses them, while the busy check
   * inside execute reads the base session.
   */
  private PandoraApi api;
  private ServiceRegistry session;

  public PaymentUrlInteractor(PandoraApi api, ServiceRegistry session) {
    this.api = api;
    this.session = session;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Integer amount, Consumer<? super String> successMapping, Consumer<BaseResult> errorMapping) {
    // A null or empty token returns before execute, so neither callback is called.
    if (TextUtils.isEmpty(session.getSettings().getToken())) return;
    execute(api.createPaymentBill(session.getSettings().getToken(), amount),
        paymentResult -> deliverUrl(successMapping, paymentResult),
        errorMapping,
        PaymentUrlInteractor::ignoreResult,
        true);
  }

  private static void deliverUrl(Consumer<? super String> successMapping, PaymentResult paymentResult) throws Exception {
    successMapping.accept(paymentResult.getUrl());
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
