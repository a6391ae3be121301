package unnamed;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;

/**
 * Fetches the paid bundles for a device in the device language and caches them in the session
 * helper.
 */
public class PaidBundlesInteractor extends BaseApiInteractor<Map<String, PaidBundle>, Long, Map<String, PaidBundle>> {
  public PaidBundlesInteractor(Context context) {
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(Long dev_id, BooleanAction<? super Map<String, PaidBundle>> successCallback, BooleanAction<BaseResult> failureCallback) {
    Locale locale = context.getResources().getConfiguration().locale;
    execute(api.getPaidBundles(session.getTracker().getToken(), dev_id, locale.getLanguage()),
        bundles -> {
          storeBundles(successCallback, bundles);
        },
        failureCallback, PaidBundlesInteractor::ignoreResult, true);
  }

  private void storeBundles(BooleanAction<? super Map<String, PaidBundle>> successCallback, Map<String, PaidBundle> bundles) {
    // Cached before the callback so the callback sees the new bundles.
    session.getHelper().setPaidBundles(bundles);
    successCallback.call(bundles);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
