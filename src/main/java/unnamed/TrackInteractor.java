/*
 * Fetches the tracks for a track id and device id and delivers only the first one to the success
 * callback. Requests run on the io scheduler and results arrive on the main thread. Failures
 * follow the base class's event rules, with the coordinates title and showErrors false.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TrackParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.Track;

public class TrackInteractor extends BaseApiInteractor<List<Track>, TrackParam, Track> {
  public TrackInteractor(Context context) {
    title = this.context.getString(R.string.units_text_coordinates);
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(TrackParam param, Consumer<? super Track> successCallback, Consumer<BaseResult> failureCallback) {
    execute(api.getTracks(session.getSettings().getToken(), param.getId(), param.getDeviceId()),
        trackResult -> deliverFirstTrack(successCallback, trackResult),
        failureCallback, TrackInteractor::ignoreResult, true);
  }

  private static void deliverFirstTrack(Consumer<? super Track> successCallback, List<Track> trackResult) throws Exception {
    // An empty list makes get(0) throw; dispatchResult logs the exception and the callback is not
    // called.
    successCallback.accept(trackResult.get(0));
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
