/*
 * Fetches the paid bundles offered for a device as a string-keyed map, in the language of the
 * current configuration locale. The map is stored on the registry's user object before it is
 * passed to the success callback. Error events use the default title.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.PaidBundle;

public class PaidBundlesInteractor extends BaseApiInteractor<Map<String, PaidBundle>, Long, Map<String, PaidBundle>> {
  public PaidBundlesInteractor(Context context) {
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Long dev_id, Consumer<? super Map<String, PaidBundle>> successCallback, Consumer<BaseResult> failureCallback) {
    // Only the locale's language code is sent, for example "ru" for a Russian locale.
    Locale locale = context.getResources().getConfiguration().locale;
    execute(api.getPaidBundleGroups(session.getSettings().getToken(), dev_id, locale.getLanguage()),
        bundles -> {
          storeBundles(successCallback, bundles);
        },
        failureCallback, PaidBundlesInteractor::ignoreResult, true);
  }

  private void storeBundles(Consumer<? super Map<String, PaidBundle>> successCallback, Map<String, PaidBundle> bundles) throws Exception {
    // The user object is updated before the callback runs, so the callback can already read the
    // new bundles from it.
    session.getUser().setBundles(bundles);
    successCallback.accept(bundles);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
