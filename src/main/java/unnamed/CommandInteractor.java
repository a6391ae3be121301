package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;

/**
 * Sends a command to a device; server errors are posted as CommandFailed carrying the device and
 * command.
 */
public class CommandInteractor extends BaseApiInteractor<BaseResult, CommandParam, BaseResult> {
  public CommandInteractor(Context context) {
    title = this.context.getString(R.string.control_text_commands);
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(CommandParam param, BooleanAction<? super BaseResult> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.sendCommand(session.getTracker().getToken(), param.getDeviceId(), param.getCommand()),
        (result) -> {
          deliverResult(successCallback, result);
        },
        (result) -> {
          postCommandFailure(param, result);
        },
        CommandInteractor::ignoreResult, true);
  }

  private static void deliverResult(BooleanAction<? super BaseResult> successCallback, BaseResult result) {
    successCallback.call(result);
  }

  /**
   * Posted in addition to the generic error event that the base class posts for the same failure.
   */
  private static void postCommandFailure(CommandParam param, BaseResult result) {
    EventBusHolder.getInstance().post(new CommandFailed(param.getDeviceId(), param.getCommand(), result.getError_text()));
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
