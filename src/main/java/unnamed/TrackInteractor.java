package unnamed;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.common.TrackParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.Track;

/**
 * Loads a track and delivers only its first element.
 */
public class TrackInteractor extends BaseApiInteractor<List<Track>, TrackParam, Track> {
  public TrackInteractor(Context context) {
    title = this.context.getString(R.string.units_text_coordinates);
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(TrackParam param, BooleanAction<? super Track> successCallback, BooleanAction<BaseResult> failureCallback) {
    execute(api.getTrack(session.getTracker().getToken(), param.getId(), param.getDeviceId()),
        trackResult -> deliverFirstTrack(successCallback, trackResult),
        failureCallback, TrackInteractor::ignoreResult, true);
  }

  private static void deliverFirstTrack(BooleanAction<? super Track> successCallback, List<Track> trackResult) {
    // An empty list throws here; the base class logs it and the callback is not called.
    successCallback.call(trackResult.get(0));
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
