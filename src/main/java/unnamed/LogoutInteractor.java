package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;

public class LogoutInteractor extends BaseApiInteractor<BaseResult, Void, BaseResult> {

    public LogoutInteractor(Context context) {
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @Override
    public void invoke(Void data, Consumer<? super BaseResult> callback, Consumer<BaseResult> errorCallback) {

        execute(api.logout(session.getTracker().getToken()), (result) -> onLoggedOut(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onLoggedOut(Consumer callback, BaseResult result) throws Exception {

        session.getHelper().getDevices().clear();
        session.getTracker().setToken("");
        session.getTracker().setDefaultDeviceId(-1);

        session.getTracker().save();
        session.getHelper().setAutoLogin(false);
        session.getHelper().setPassword((String) null);
        session.getHelper().getDevices().clear();
        session.getHelper().save();

        session.subscribeScheduler().clearDevices();
        session.subscribeScheduler().getLentaMap().clear();
        session.subscribeScheduler().getTracks().clear();
        session.subscribeScheduler().clearMovementStates();
        session.subscribeScheduler().setEnabled(false);
        session.subscribeScheduler().getAlarmSettings().clear();
        session.getTracker().clearFilterList();

        session.subscribeScheduler().saveDevices();

        callback.accept(result);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
