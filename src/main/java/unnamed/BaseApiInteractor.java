package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;

/**
 * Base for API calls: O is the server response type, P the call parameter, R what the success
 * callback receives. Subclasses pick the schedulers and build the request in invoke.
 */
public abstract class BaseApiInteractor<O, P, R> {
  protected String title;
  protected Context context;
  protected ServiceRegistry session;
  protected PandoraApi api;
  protected ags parser;
  protected aqr subscriptions;
  protected boolean showErrors;
  private int retryCount = 0;

  public BaseApiInteractor() {
    subscriptions = new aqr();
    title = PandoraApplication.getAppComponent().getContext().getString(ru.melritra.pandora.R.string.main_title_error);
    context = PandoraApplication.getAppComponent().getContext();
    session = PandoraApplication.getAppComponent().getServiceRegistry();
    api = PandoraApplication.getAppComponent().getPandoraApi();
    parser = PandoraApplication.getAppComponent().getJsonParser();
  }

  public void cancel() {
    // Disposes every subscription added by execute, so callbacks of pending calls no longer run.
    if (subscriptions != null) subscriptions.a();
  }

  public abstract void invoke(P value, BooleanAction<? super R> successCallback, BooleanAction<BaseResult> failureCallback);

  /**
   * Runs the call and discards both the result and any server error.
   */
  public void executeDefault(P value) {
    invoke(value,
        BaseApiInteractor::ignoreValue,
        BaseApiInteractor::ignoreFailure);
  }

  /**
   * Delivers only the success value; server errors are dropped, though error events are still
   * posted when the subclass dispatches results.
   */
  public void executeWithCallback(P value, BooleanAction<? super R> callback) {
    invoke(value,
        callback::call,
        BaseApiInteractor::ignoreResult);
  }

  public void execute(aqc<O> observable,
                      BooleanAction<? super O> successMapping,
                      BooleanAction<BaseResult> errorMapping,
                      BooleanAction<BaseResult> tokenErrorMapping,
                      boolean dispatchResults) {
    // While the session reports busy, the call is silently skipped and no callback runs.
    if (session.isBusy()) return;
    if (subscribeScheduler() != null) observable = observable.b(subscribeScheduler());
    if (observeScheduler() != null) observable = observable.a(observeScheduler());
    // Errors are logged before the retry stage, so each failed attempt is logged, not only the
    // last.
    aqs subscription = observable
        .a((ErrorAction<Throwable>) BaseApiInteractor::reportError)
        .d(this::withErrorHandling)
        .a(result -> dispatchResult(dispatchResults, successMapping, result),
            error -> dispatchError(tokenErrorMapping, errorMapping, dispatchResults, error));

    subscriptions.a(subscription);
  }

  protected abstract aqi subscribeScheduler();

  protected abstract aqi observeScheduler();

  // HTTP errors other than 200 are retried up to three times after a short delay.
  private aqc<Long> handleRetry(Throwable error) {
    if (error instanceof HttpErrorException && ((HttpErrorException) error).code() != 200) {
      if (retryCount < 3) {
        retryCount++;
        // The unit is microseconds, so the wait is 100 µs, not 100 ms.
        return aqc.a(100L, TimeUnit.MICROSECONDS);
      }
    }
    return aqc.a(error);
  }

  private void dispatchError(BooleanAction<BaseResult> tokenErrorMapping,
                             BooleanAction<BaseResult> errorMapping,
                             boolean dispatchResults,
                             Throwable error) throws Exception {

    try {
      // Reset first so the next call starts with a full three retries.
      retryCount = 0;
      if (error instanceof HttpErrorException) {
        HttpErrorException httpError = (HttpErrorException) error;

        // Reading the error body consumes it; any failure here or in parsing falls to the catch
        // and shows the network error.
        String json = httpError.response().errorBody().string();
        int status = httpError.code();
        BaseResult result = PandoraApplication.getAppComponent().getJsonParser().a(json, BaseResult.class);
        // A token error ends the session: the token and current user are cleared and persisted,
        // and ErrorToken is posted.
        if (status != 200 && result != null && result.isTokenError()) {
          tokenErrorMapping.call(result);

          // Invalid token: drop the stored session data and notify the app.
          if (session.getDeviceService() != null) {
            session.getDeviceService().stop();
          }
          PandoraApplication.getInstance().getSessionStorage().setToken("");
          PandoraApplication.getInstance().getSessionStorage().save();
          PandoraApplication.getInstance().getUserStorage().setCurrentUser((String) null);
          PandoraApplication.getInstance().getUserStorage().save();
          EventBusHolder.getInstance().post(new ErrorToken());
        } else if (result != null && result.isResultError()) {
          errorMapping.call(result);
          if (dispatchResults) {
            EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(result.getError_text(), context), showErrors, getClass().getCanonicalName()));
          }
        } else {
          if (dispatchResults) {
            // The network error is shown only when the connectivity check passes.
            if (ConnectivityChecker.check(context))
              EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
          }
        }
      } else {
        if (dispatchResults) {
          if (ConnectivityChecker.check(context))
            EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
        }
      }
    } catch (Exception e) {
      if (dispatchResults) {
        EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
      }
    }
  }

  /**
   * A null result always posts an error, even when dispatchResults is false, and no callback runs.
   */
  private void dispatchResult(boolean dispatchResults, BooleanAction<? super O> successMapping, O result) throws Exception {
    retryCount = 0;
    if (result == null) {
      EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
      return;
    }

    // With dispatching on, a BaseResult marked as an error is shown and never reaches
    // successMapping; with it off, successMapping must check the error itself.
    if (dispatchResults && result instanceof BaseResult) {
      BaseResult baseResult = (BaseResult) result;
      if (baseResult.isResultError()) {
        EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(baseResult.getError_text(), context), showErrors, getClass().getCanonicalName()));
        return;
      }
    }

    try {
      // Exceptions from the callback are logged and swallowed so they do not reach the error path.
      successMapping.call(result);
    } catch (Exception e) {
      ErrorLogger.logException(e, null);
    }
  }

  private ObservableChain withErrorHandling(aqc<Throwable> observable) throws Exception {
    return observable.a((ErrorMapper<Throwable, ObservableChain>) error -> {
      return retryOnError(error);
    });
  }

  private ObservableChain retryOnError(Throwable error) throws Exception {
    return handleRetry(error);
  }

  private static void ignoreResult(BaseResult result) {
  }

  private static void ignoreValue(Object value) {
  }

  private static void ignoreFailure(BaseResult result) {
  }

  private static void reportError(Throwable error) throws Exception {
    ErrorLogger.logError(error, null);
  }
}
