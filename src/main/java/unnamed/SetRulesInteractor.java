package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;

public class SetRulesInteractor extends BaseApiInteractor<BaseResult, RulesResult, BaseResult> {

    public SetRulesInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(RulesResult data, BooleanAction<? super BaseResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.setRules(session.getSettings().getToken(), data), callback, errorCallback, result -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
