/*
 * Registers a device on the account by sending the login, password and name to addDevice, then
 * tells the caller through the success callback whether the device has to be transferred instead.
 * A normal response without an error yields false. An HTTP error body carrying the exact transfer
 * message yields true. Any other result error is posted as an ErrorEvent. execute is called with
 * dispatchResults false, so the base class posts none of its own result or network events and this
 * class raises its error events itself.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.text.TextUtils;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.device.AddDeviceParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.global.ErrorEvent;

public class AddDeviceInteractor extends BaseApiInteractor<BaseResult, AddDeviceParam, Boolean> {
  public AddDeviceInteractor(Context context) {
    // The title is read through the inherited context field, which the base constructor has
    // already filled in; the context argument is not used.
    title = this.context.getString(R.string.device_text_default_device_name);
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(AddDeviceParam param, Consumer<? super Boolean> successMapping, Consumer<BaseResult> errorMapping) {
    // Because dispatchResults is false, a 200 response that flags an error still reaches
    // onAddDeviceResult, and a result error parsed from an HTTP error body reaches
    // onDeviceCheckResult.
    execute(api.addDevice(session.getSettings().getToken(), param.getLogin(), param.getPassword(), param.getName()),
        (result) -> {
          onAddDeviceResult(successMapping, result);
        }, (result) -> {
          onDeviceCheckResult(successMapping, result);
        }, AddDeviceInteractor::ignoreResult, false);
  }

  /**
   * A result error is shown with its localized server text and the callback is skipped; otherwise
   * false tells the caller that no transfer is needed.
   */
  private void onAddDeviceResult(final Consumer<? super Boolean> successMapping, BaseResult addResult) throws Exception {
    if (addResult.isResultError()) {
      EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(addResult.getError_text(), context), showErrors, getClass().getCanonicalName()));
      return;
    }
    successMapping.accept(false);
  }

  // This server error means the device exists elsewhere and can be transferred.
  private void onDeviceCheckResult(Consumer<? super Boolean> successMapping, BaseResult checkResult) throws Exception {
    // The text must match exactly, so a missing or empty text, or any other message, falls through
    // to the ErrorEvent branch.
    if (!TextUtils.isEmpty(checkResult.getError_text()) &&
        checkResult.getError_text().equals("Device not found in PRO. Transfer is possible"))
      successMapping.accept(true);
    else
      EventBusHolder.getInstance().post(new ErrorEvent(title, LocalizedStrings.localize(checkResult.getError_text(), context), showErrors, getClass().getCanonicalName()));
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
