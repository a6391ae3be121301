package unnamed;

import android.content.Context;

import java.util.Locale;

import ru.melritra.pandora.interactor.impl.params.sputnik.PostBackCallParam;
import ru.melritra.pandora.model.domains.json.BaseResult;

/**
 * Requests a call back; when a bundle id is given the bundle variant of the request is used.
 */
public class PostBackCallInteractor extends BaseApiInteractor<BaseResult, PostBackCallParam, BaseResult> {
  public PostBackCallInteractor(Context context) {
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(PostBackCallParam param, BooleanAction<? super BaseResult> successMapping, BooleanAction<BaseResult> errorMapping) {
    Locale locale = context.getResources().getConfiguration().locale;

    aqc<BaseResult> apiCall;
    // A null bundle id selects the plain request, which takes no bundle.
    if (param.getBundle_id() != null) {
      apiCall = api.postBundleBackCall(session.getTracker().getToken(),
          param.getName(), param.getBundle_id(), param.getPhone(), param.getEmail(), param.getSchedule(), param.getComment(), locale.getLanguage());
    } else {
      apiCall = api.postBackCall(session.getTracker().getToken(),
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
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
