/*
 * Requests firmware information for the given string through api.getFirmware and hands the
 * FirmwareResult to the caller. Unlike most interactors here it sends no token, and it sets
 * showErrors to false where the rules and stats interactors set it true.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.FirmwareResult;

public class FirmwareInteractor extends BaseApiInteractor<FirmwareResult, String, FirmwareResult> {

    public FirmwareInteractor(Context context) {
        showErrors = false;
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(String data, Consumer<? super FirmwareResult> callback, Consumer<BaseResult> errorCallback) {

        // The lambda only forwards to callback, so the result reaches the caller unchanged.
        execute(api.getFirmware(data), (result -> callback.accept(result)), errorCallback, (result) -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
