/*
 * Fetches rules for the given Long through api.getRules with the stored token and passes only the
 * event list on. The caller therefore receives a List<Long>, the third type parameter, rather than
 * the RulesResult. showErrors is set to true.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;

public class RulesEventsInteractor extends BaseApiInteractor<RulesResult, Long, List<Long>> {

    public RulesEventsInteractor(Context context) {
        showErrors = true;
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Long data, Consumer<? super List<Long>> callback, Consumer<BaseResult> errorCallback) {

        execute(api.getRules(session.getSettings().getToken(), data), (result -> onRulesLoaded(callback, result)), errorCallback, (result) -> ignoreResult(result), true);

    }

    /**
     * The result is used without a null check, and a null events list is passed to the callback as
     * is.
     */
    private static void onRulesLoaded(Consumer callback, RulesResult result) throws Exception {
        callback.accept(result.getEvents());
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
