package unnamed;

import android.content.Context;

import java.util.List;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.ServiceCentersResult;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

public class ServiceCentersInteractor extends BaseApiInteractor<ServiceCentersResult, Void, List<ServiceCenter>> {

    public ServiceCentersInteractor(Context context) {
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Void data, BooleanAction<? super List<ServiceCenter>> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.getServiceCenters(session.getSettings().getToken()), (result) -> onServiceCentersLoaded(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onServiceCentersLoaded(BooleanAction callback, ServiceCentersResult result) {

        if (result.getList() != null) {
            session.getUser().setServiceCenters(result.getList());
        }
        callback.call(result.getList());
    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
