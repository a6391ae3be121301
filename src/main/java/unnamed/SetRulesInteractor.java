/*
 * Sends a RulesResult back through api.pushRules with the stored token. This is the write side of
 * the rules that RulesEventsInteractor reads. showErrors is set to true, and the BaseResult goes
 * unchanged to the callback.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;

public class SetRulesInteractor extends BaseApiInteractor<BaseResult, RulesResult, BaseResult> {

    public SetRulesInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(RulesResult data, Consumer<? super BaseResult> callback, Consumer<BaseResult> errorCallback) {

        execute(api.pushRules(session.getSettings().getToken(), data), callback, errorCallback, result -> ignoreResult(result), true);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
