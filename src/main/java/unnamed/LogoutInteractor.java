/*
 * Calls api.logout with the stored token and, once the call succeeds, wipes local session state
 * before notifying the caller. onLoggedOut clears the token, default device, auto-login flag,
 * password, device lists, device store contents and filter list, then persists the settings, the
 * user and the device store. Nothing is cleared if the logout call fails.
 */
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

        execute(api.logout(session.getSettings().getToken()), (result) -> onLoggedOut(callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onLoggedOut(Consumer callback, BaseResult result) throws Exception {

        session.getUser().getDevices().clear();
        // The token becomes "" rather than null, so AppSettings.save stores an encrypted empty
        // token instead of removing the key. The default device becomes -1.
        session.getSettings().setToken("");
        session.getSettings().setDefaultDeviceId(-1);

        // Settings are saved before clearFilterList below and not again here, so the stored filter
        // list keeps its old entries until the settings are next saved.
        session.getSettings().save();
        session.getUser().setAutoLogin(false);
        session.getUser().setPassword((String) null);
        // Devices are cleared a second time before the user is saved.
        session.getUser().getDevices().clear();
        session.getUser().save();

        session.getDeviceStore().clearDevices();
        session.getDeviceStore().getLentaMap().clear();
        session.getDeviceStore().getTracks().clear();
        session.getDeviceStore().clearMovementStates();
        session.getDeviceStore().setEnabled(false);
        session.getDeviceStore().getAlarmSettings().clear();
        session.getSettings().clearFilterList();

        // Persists the device store after all of its collections have been emptied and it has been
        // disabled.
        session.getDeviceStore().saveDevices();

        callback.accept(result);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
