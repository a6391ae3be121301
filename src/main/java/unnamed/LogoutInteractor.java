package unnamed;

import android.content.Context;

import ru.melritra.pandora.model.domains.json.BaseResult;

public class LogoutInteractor extends BaseApiInteractor<BaseResult, Void, BaseResult> {

    public LogoutInteractor(Context context) {
    }

    @Override
    protected aqi subscribeScheduler() {
        return auc.a();
    }

    @Override
    public void execute(Void data, BooleanAction<? super BaseResult> callback, BooleanAction<BaseResult> errorCallback) {

        execute(api.logout(session.getSettings().getToken()), (result) -> onLoggedOut(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onLoggedOut(BooleanAction callback, BaseResult result) {

        session.getUser().getDevices().clear();
        session.getSettings().setToken("");
        session.getSettings().setDefaultDeviceId(-1);

        session.getSettings().save();
        session.getUser().setAutoLogin(false);
        session.getUser().setPassword((String) null);
        session.getUser().getDevices().clear();
        session.getUser().save();

        session.getCache().clearSession();
        session.getCache().getEvents().clear();
        session.getCache().getTracks().clear();
        session.getCache().refresh();
        session.getCache().setLoggedIn(false);
        session.getCache().getAlarms().clear();
        session.getSettings().clearFilterList();

        session.getCache().commit();

        callback.call(result);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected aqi observeScheduler() {
        return aqp.a();
    }
}
