package unnamed;

import android.content.Context;

import ru.melritra.pandora.interactor.impl.params.events.StatsParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.StatResult;

public class StatsInteractor extends BaseApiInteractor<StatResult, StatsParam, StatResult> {

    public StatsInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(StatsParam data, BooleanAction<? super StatResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.getStats(session.getSettings().getToken(), data.getDeviceId(), data.getPeriod()), callback, errorCallback, (result) -> ignoreResult(result), false);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
