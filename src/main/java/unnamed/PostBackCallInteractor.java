/*
 * Asks the server for a call back using one of two API calls: requestPaidBundleCallback when the
 * parameter carries a bundle id, otherwise requestSputnikCallback. Both calls send the name,
 * phone, email, schedule and comment, plus the language code of the current locale, and the result
 * is forwarded unchanged. Error events use the default title.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.Locale;

import ru.melritra.pandora.interactor.impl.params.sputnik.PostBackCallParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

public class PostBackCallInteractor extends BaseApiInteractor<BaseResult, PostBackCallParam, BaseResult> {
  public PostBackCallInteractor(Context context) {
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(PostBackCallParam param, Consumer<? super BaseResult> successMapping, Consumer<BaseResult> errorMapping) {
    Locale locale = context.getResources().getConfiguration().locale;

    Observable<BaseResult> apiCall;
    // A null bundle id selects the second call; any non-null id, zero included, selects the bundle
    // call.
    if (param.getBundle_id() != null) {
      apiCall = api.requestPaidBundleCallback(session.getSettings().getToken(),
          param.getName(), param.getBundle_id(), param.getPhone(), param.getEmail(), param.getSchedule(), param.getComment(), locale.getLanguage());
    } else {
      apiCall = api.requestSputnikCallback(session.getSettings().getToken(),
          param.getName(), param.getPhone(), param.getEmail(), param.getSchedule(), param.getComment(), locale.getLanguage());
    }
    execute(apiCall,
        successMapping,
        errorMapping,
        PostBackCallInteractor::ignoreResult,
        true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
