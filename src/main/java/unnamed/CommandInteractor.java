/*
 * Sends a command to a device through sendDeviceCommand and returns the server result to the
 * caller. When an HTTP error body parses as a result error, a CommandFailed event is posted
 * instead of calling the caller's failure callback. That event carries the device id, the command
 * and the server text, and the base class posts its own ErrorEvent alongside it.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;

public class CommandInteractor extends BaseApiInteractor<BaseResult, CommandParam, BaseResult> {
  public CommandInteractor(Context context) {
    title = this.context.getString(R.string.control_text_commands);
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(CommandParam param, Consumer<? super BaseResult> successCallback, Consumer<BaseResult> failureCallback) {
    // failureCallback is never used; failures are reported only through events.
    execute(api.sendDeviceCommand(session.getSettings().getToken(), param.getDeviceId(), param.getCommand()),
        (result) -> {
          deliverResult(successCallback, result);
        },
        (result) -> {
          // The captured param identifies which device and command failed.
          postCommandFailure(param, result);
        },
        CommandInteractor::ignoreResult, true);
  }

  private static void deliverResult(Consumer<? super BaseResult> successCallback, BaseResult result) throws Exception {
    successCallback.accept(result);
  }

  private static void postCommandFailure(CommandParam param, BaseResult result) {
    EventBusHolder.getInstance().post(new CommandFailed(param.getDeviceId(), param.getCommand(), result.getError_text()));
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
