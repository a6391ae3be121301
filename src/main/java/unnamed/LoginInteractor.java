/*
 * Logs the user in. invoke starts a plain thread, which gathers the app version, a device
 * identifier, a device description, the time zone offset and a language, and then calls api.login
 * with these and the stored token. On success, onLoggedIn stores the credentials unless the login
 * is a demo. It then saves the settings, which persists the version just read, and only after that
 * passes the result to the caller.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import ru.melritra.pandora.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.interactor.impl.params.user.LoginParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.LoginResult;

public class LoginInteractor extends BaseApiInteractor<LoginResult, LoginParam, LoginResult> {

    public LoginInteractor(Context context) {
        title = this.context.getString(R.string.login);
    }

    @Override
    protected Scheduler subscribeScheduler() {
        return Schedulers.io();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void invoke(LoginParam data, Consumer<? super LoginResult> callback, Consumer<BaseResult> errorCallback) {

        // The package, telephony and Wi-Fi lookups in authenticate run on this new thread rather
        // than the caller's.
        new Thread(() -> authenticate(data, callback, errorCallback)).start();
    }

    private void authenticate(LoginParam param, Consumer callback, Consumer errorCallback) {

        Context context = PandoraApplication.getComponent().getContext();

        // time zone offset in minutes
        int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 60000;

        try {

            // If this throws, the exception is swallowed and the settings keep their previous
            // appVersion and versionName, which the build string below then uses.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            session.getSettings().setAppVersion(packageInfo.versionCode);
            session.getSettings().setVersionName(packageInfo.versionName);

        } catch (Exception e) {

        }

        String deviceId = null;
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Any exception from either lookup is swallowed, leaving deviceId null, which is sent
            // as such.
            deviceId = tManager.getDeviceId();

            // without a device id the Wi-Fi MAC address is used instead
            if (TextUtils.isEmpty(deviceId)) {

                WifiManager wfm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                deviceId = wfm.getConnectionInfo().getMacAddress();

            }
        } catch (Exception e) {
        }

        // Example: model "X1", no identifier and release "9" give "X1 [unknown], Android 9". The
        // last %s is always filled with "".
        String deviceInfo = String.format("%s%s, Android %s%s", Build.MODEL, TextUtils.isEmpty(deviceId) ? " [unknown]" : "", Build.VERSION.RELEASE, "");

        // A language saved in the settings takes precedence; otherwise the system locale's
        // language code is sent.
        String language = !TextUtils.isEmpty(session.getSettings().getLanguage2()) ? session.getSettings().getLanguage2() : Locale.getDefault().getLanguage();

        // The build text reads like "ver. 1.2, build 45". If the version could not be read, it
        // shows the stored values, for example "ver. null, build 0".
        execute(api.login(param.getLogin(), param.getPassword(), 3, offset, FirebaseInstanceId.a().d(), deviceInfo, String.format("ver. %s, build %d", session.getSettings().getVersionName(), session.getSettings().getAppVersion()),
                2, session.getSettings().getToken(), deviceId, language), (result) -> onLoggedIn(param, callback, result), errorCallback, (result) -> ignoreResult(result), true);

    }

    private void onLoggedIn(LoginParam param, Consumer callback, LoginResult result) throws Exception {


        // Demo logins leave the stored login, password and auto-login flag untouched.
        if (!param.isDemo()) {

            session.getUser().setAutoLogin(param.isAutoLogin());
            session.getUser().setLogin(param.getLogin());
            session.getUser().setPassword(param.getPassword());
            session.getUser().save();

        }

        // Settings are saved on every successful login, demo or not, before the caller is
        // notified.
        session.getSettings().save();

        callback.accept(result);

    }

    private static void ignoreResult(BaseResult result) {

    }

    @Override
    protected Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
