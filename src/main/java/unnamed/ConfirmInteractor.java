package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;

public class ConfirmInteractor extends BaseApiInteractor<BaseResult, String, BaseResult> {

    public ConfirmInteractor(Context context) {
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(String data, BooleanAction<? super BaseResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.confirm(session.getSettings().getToken(), data), callback, errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
