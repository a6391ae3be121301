/*
 * Fetches the service centre list with the stored token, caches it on the session user and passes
 * the list to the callback.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

public class ServiceCentersInteractor extends BaseApiInteractor<ServiceCentersResult, Void, List<ServiceCenter>> {

    public ServiceCentersInteractor(Context context) {
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Void data, Consumer<? super List<ServiceCenter>> callback, Consumer<BaseResult> errorCallback) {

        execute(api.getServiceCenters(session.getSettings().getToken()), (result) -> onServiceCentersLoaded(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onServiceCentersLoaded(Consumer callback, ServiceCentersResult result) throws Exception {

        // Only a non-null list replaces the cached one. The callback is still called, and receives
        // null in that case.
        if (result.getList() != null) {
            session.getUser().setServiceCenters(result.getList());
        }
        callback.accept(result.getList());
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
