package unnamed;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;

public class RulesEventsInteractor extends BaseApiInteractor<RulesResult, Long, List<Long>> {

    public RulesEventsInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Long data, BooleanAction<? super List<Long>> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.getRules(session.getSettings().getToken(), data), (result -> onRulesLoaded(callback, result)), errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void onRulesLoaded(BooleanAction callback, RulesResult result) {
        callback.call(result.getEvents());
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
