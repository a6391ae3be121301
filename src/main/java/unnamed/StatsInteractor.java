/*
 * Requests statistics for the device id and period taken from StatsParam, with the stored token,
 * and passes the StatResult unchanged to the callback.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.interactor.impl.params.events.StatsParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.StatResult;

public class StatsInteractor extends BaseApiInteractor<StatResult, StatsParam, StatResult> {

    public StatsInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(StatsParam data, Consumer<? super StatResult> callback, Consumer<BaseResult> errorCallback) {

        // This call passes false as the last execute argument, where the other interactors here
        // pass true.
        execute(api.getDeviceStats(session.getSettings().getToken(), data.getDeviceId(), data.getPeriod()), callback, errorCallback, (result) -> ignoreResult(result), false);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
