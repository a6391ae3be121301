/*
 * Loads history items for a device and passes on only the items that belong to it. The request
 * sends the parameter's device id, filters and from/to bounds, with a fixed 20 as the last
 * argument. filterLentaByDevice then builds a new list, keeping each item whose object dev_id
 * equals the requested device id.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.events.LentaParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.json.LentaResult;

public class LentaInteractor extends BaseApiInteractor<LentaResult, LentaParam, List<LentaItem>> {
  public LentaInteractor(Context context) {
    title = this.context.getString(R.string.user_actions_text_history);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(LentaParam param, Consumer<? super List<LentaItem>> successCallback, Consumer<BaseResult> failureCallback) {
    execute(api.getLenta(session.getSettings().getToken(), param.getDeviceId(), param.getFilters(), param.getFrom(), param.getTo(), 20),
        (result) -> filterLentaByDevice(param, successCallback, result),
        failureCallback, LentaInteractor::ignoreResult, true);
  }

  private static void filterLentaByDevice(LentaParam param, Consumer<? super List<LentaItem>> successCallback, LentaResult result) throws Exception {
    List<LentaItem> lentaList = new ArrayList<>();

    // A null list yields an empty list, so the callback receives a list even when the server sends
    // none.
    if (result.getLenta() != null)

      for (LentaItem li : result.getLenta()) {
        // Example: for device id 7, items whose object dev_id equals 7 are kept and all others are
        // dropped, in their original order.
        if (li.getObj().getDev_id().equals(param.getDeviceId()))
          lentaList.add(li);
      }

    successCallback.accept(lentaList);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
