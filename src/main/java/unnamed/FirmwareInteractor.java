package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;

public class FirmwareInteractor extends BaseApiInteractor<FirmwareResult, String, FirmwareResult> {

    public FirmwareInteractor(Context context) {
        showErrors = false;
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(String data, BooleanAction<? super FirmwareResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.getFirmware(data), (result -> callback.call(result)), errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
