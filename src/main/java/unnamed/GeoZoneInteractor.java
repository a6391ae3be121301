package unnamed;

import android.content.Context;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;

/**
 * Loads one geo zone; showErrors is set so errors are posted with it enabled.
 */
public class GeoZoneInteractor extends BaseApiInteractor<GeoZoneResult, Integer, GeoZoneResult> {
  public GeoZoneInteractor(Context context) {
    title = this.context.getString(R.string.menu_text_geozones);
    showErrors = true;
  }

  @Override
  protected aqi subscribeScheduler() {
    return auc.a();
  }

  @Override
  public void invoke(Integer zone_id, BooleanAction<? super GeoZoneResult> successMapping, BooleanAction<BaseResult> errorMapping) {
    execute(api.getGeoZone(session.getTracker().getToken(), zone_id),
        successMapping,
        errorMapping,
        GeoZoneInteractor::ignoreResult,
        true);
  }

  private static void ignoreResult(BaseResult result) {
  }

  @Override
  protected aqi observeScheduler() {
    return MainThreadScheduler.get();
  }
}
