/*
 * Requests a geo zone by the integer id given to invoke and passes the result straight to the
 * success callback. Requests run on the io scheduler and results are observed on the main thread;
 * error events carry the geo zones title with showErrors set.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;

public class GeoZoneInteractor extends BaseApiInteractor<GeoZoneResult, Integer, GeoZoneResult> {
  public GeoZoneInteractor(Context context) {
    title = this.context.getString(R.string.menu_text_geozones);
    showErrors = true;
  }

  @Override
  protected Scheduler subscribeScheduler() {
    return Schedulers.io();
  }

  @Override
  public void invoke(Integer zone_id, Consumer<? super GeoZoneResult> successMapping, Consumer<BaseResult> errorMapping) {
    // Token errors reach only the no-op ignoreResult; the base class clears the session and posts
    // ErrorToken itself.
    execute(api.getGeoZones(session.getSettings().getToken(), zone_id),
        successMapping,
        errorMapping,
        GeoZoneInteractor::ignoreResult,
        true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected Scheduler observeScheduler() {
    return AndroidSchedulers.mainThread();
  }
}
