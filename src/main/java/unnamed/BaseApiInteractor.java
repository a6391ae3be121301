/*
 * Shared base for the request classes. A subclass builds an Observable from the API in invoke and
 * passes it to execute together with a success callback, an error callback and a token-error
 * callback. The base class schedules the Observable, retries it, and routes what comes back.
 * Values go through dispatchResult. Failures go through dispatchError, which parses HTTP error
 * bodies as BaseResult and then clears the stored session on a token error, calls the error
 * callback, or posts a network-error event. retryCount is shared by all requests on one instance
 * and is reset when a value or a final error arrives; every subscription is tracked so that cancel
 * can dispose them.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import retrofit2.HttpException;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.google.gson.Gson;
import timber.log.Timber;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;

/**
 * O is the type the API emits, P the invoke parameter, and R the value that success callbacks
 * receive.
 */
public abstract class BaseApiInteractor<O, P, R> {
  /**
   * This is the default error-event title; most subclasses overwrite it in their constructors.
   */
  protected String title;
  protected Context context;
  protected ServiceRegistry session;
  protected PandoraApi api;
  protected Gson parser;
  protected CompositeDisposable subscriptions;
  /**
   * Copied into every ErrorEvent; it stays false unless a subclass sets it.
   */
  protected boolean showErrors;
  /**
   * Counts retries of HTTP errors; dispatchResult and dispatchError set it back to zero.
   */
  private int retryCount = 0;

  /**
   * The fields are filled from the application's component objects here, so a subclass constructor
   * body can already use context, api and session.
   */
  public BaseApiInteractor() {
    subscriptions = new CompositeDisposable();
    title = PandoraApplication.getAppComponent().getContext().getString(ru.melritra.pandora.R.string.main_title_error);
    context = PandoraApplication.getAppComponent().getContext();
    session = PandoraApplication.getComponentInjector().getServiceRegistry();
    api = PandoraApplication.getComponentInjector().getPandoraApi();
    parser = PandoraApplication.getComponentInjector().getGson();
  }

  /**
   * clear disposes every tracked request but leaves the container usable, so later calls on this
   * instance still work.
   */
  public void cancel() {
    if (subscriptions != null) subscriptions.clear();
  }

  public abstract void invoke(P value, Consumer<? super R> successCallback, Consumer<BaseResult> failureCallback);

  /**
   * Both callbacks are no-ops, so only the base class events and any caching done inside a
   * subclass's success wrapper take effect.
   */
  public void executeDefault(P value) {
    invoke(value,
        BaseApiInteractor::ignoreValue,
        BaseApiInteractor::ignoreFailure);
  }

  /**
   * Failures are dropped; only the success value reaches the caller.
   */
  public void executeWithCallback(P value, Consumer<? super R> callback) {
    invoke(value,
        callback::accept,
        BaseApiInteractor::ignoreResult);
  }

  public void execute(Observable<O> observable,
                      Consumer<? super O> successMapping,
                      Consumer<BaseResult> errorMapping,
                      Consumer<BaseResult> tokenErrorMapping,
                      boolean dispatchResults) {
    // While the registry reports busy, the request is skipped entirely and no callback is ever
    // called.
    if (session.isBusy()) return;
    // A null scheduler from a subclass leaves that stage unchanged.
    if (subscribeScheduler() != null) observable = observable.subscribeOn(subscribeScheduler());
    if (observeScheduler() != null) observable = observable.observeOn(observeScheduler());
    // doOnError logs every failure, including the ones retryWhen will retry, before retryWhen
    // decides whether to resubscribe.
    Disposable subscription = observable
        .doOnError((Consumer<Throwable>) BaseApiInteractor::reportError)
        .retryWhen(this::withErrorHandling)
        .subscribe(result -> dispatchResult(dispatchResults, successMapping, result),
            error -> dispatchError(tokenErrorMapping, errorMapping, dispatchResults, error));

    // The subscription is tracked so that cancel can dispose it.
    subscriptions.add(subscription);
  }

  protected abstract Scheduler subscribeScheduler();

  protected abstract Scheduler observeScheduler();

  // HTTP errors other than 200 are retried up to three times after a short delay.
  private Observable<Long> handleRetry(Throwable error) {
    // Example: a 500 response with retryCount 0 is retried and retryCount becomes 1; after the
    // third retry, the fourth error goes to Observable.error and reaches dispatchError. Errors
    // that are not HttpException are never retried.
    if (error instanceof HttpException && ((HttpException) error).code() != 200) {
      if (retryCount < 3) {
        retryCount++;
        return Observable.timer(100L, TimeUnit.MICROSECONDS);
      }
    }
    return Observable.error(error);
  }

  private void dispatchError(Consumer<BaseResult> tokenErrorMapping,
                             Consumer<BaseResult> errorMapping,
                             boolean dispatchResults,
                             Throwable error) throws Exception {

    try {
      // Reset first, so the next request starts with the full retry budget.
      retryCount = 0;
      if (error instanceof HttpException) {
        HttpException httpError = (HttpException) error;

        // If the error body is missing or cannot be read, the exception lands in the catch below,
        // which posts the network error.
        String json = httpError.response().errorBody().string();
        int status = httpError.code();
        BaseResult result = PandoraApplication.getComponentInjector().getGson().fromJson(json, BaseResult.class);
        // Token handling needs a non-200 status; otherwise the parsed body is checked as a result
        // error.
        if (status != 200 && result != null && result.isTokenError()) {
          tokenErrorMapping.accept(result);

          // Invalid token: drop the stored session data and notify the app.
          if (session.getDeviceService() != null) {
            session.getDeviceService().stopSelf();
          }
          // The token and user name are cleared and saved, then ErrorToken is posted; the caller's
          // errorMapping is not called in this branch.
          PandoraApplication.getServiceRegistry().getSettings().setToken("");
          PandoraApplication.getServiceRegistry().getSettings().save();
          PandoraApplication.getServiceRegistry().getUser().setUserName((String) null);
          PandoraApplication.getServiceRegistry().getUser().save();
          EventBusHolder.getInstance().post(new ErrorToken());
        } else if (result != null && result.isResultError()) {
          // The error callback runs even when dispatchResults is false; the event is posted only
          // when it is true.
          errorMapping.accept(result);
          if (dispatchResults) {
            EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(result.getError_text(), context), showErrors, getClass().getCanonicalName()));
          }
        } else {
          // A body that parses to null or to a non-error result counts as a network error, and the
          // event is posted only when ConnectivityChecker.check returns true.
          if (dispatchResults) {
            if (ConnectivityChecker.check(context))
              EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
          }
        }
      } else {
        // Failures that are not HTTP errors, such as I/O errors, take the same connectivity-gated
        // network-error path.
        if (dispatchResults) {
          if (ConnectivityChecker.check(context))
            EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
        }
      }
    } catch (Exception e) {
      // Anything thrown above, including exceptions from the callbacks or from Gson, is reported
      // as a network error without the connectivity check.
      if (dispatchResults) {
        EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
      }
    }
  }

  private void dispatchResult(boolean dispatchResults, Consumer<? super O> successMapping, O result) throws Exception {
    retryCount = 0;
    // A null result is always reported as a network error, whatever dispatchResults is.
    if (result == null) {
      EventBusHolder.getInstance().post(new ErrorEvent(title, context.getString(ru.melritra.pandora.R.string.main_text_network_error), showErrors, getClass().getCanonicalName()));
      return;
    }

    // With dispatchResults true, a BaseResult flagged as an error is posted and the success
    // callback is skipped; with false, it reaches the callback unchecked.
    if (dispatchResults && result instanceof BaseResult) {
      BaseResult baseResult = (BaseResult) result;
      if (baseResult.isResultError()) {
        EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(baseResult.getError_text(), context), showErrors, getClass().getCanonicalName()));
        return;
      }
    }

    // Exceptions thrown by the success callback are logged and swallowed, so they never reach the
    // subscribe error handler.
    try {
      successMapping.accept(result);
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * retryWhen resubscribes each time the returned source emits, and ends the stream with the error
   * when the source signals one.
   */
  private ObservableSource<Long> withErrorHandling(Observable<Throwable> observable) throws Exception {
    return observable.flatMap((Function<Throwable, ObservableSource<Long>>) error -> {
      return retryOnError(error);
    });
  }

  private ObservableSource<Long> retryOnError(Throwable error) throws Exception {
    return handleRetry(error);
  }

  private static void ignoreResult(BaseResult result) {
  }

  private static void ignoreValue(Object value) {
  }

  private static void ignoreFailure(BaseResult result) {
  }

  private static void reportError(Throwable error) throws Exception {
    Timber.e(error);
  }

  /**
   * Convenience aliases: invoke and execute with a single callback both map to
   * executeWithCallback, requestStatus maps to executeDefault, and dispose maps to cancel.
   */
  public void invoke(P value, Consumer<? super R> callback) { executeWithCallback(value, callback); }
  public void execute(P value, Consumer<? super R> callback) { executeWithCallback(value, callback); }
  public void requestStatus(P value) { executeDefault(value); }
  public void dispose() { cancel(); }
}
