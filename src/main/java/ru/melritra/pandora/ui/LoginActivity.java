package ru.melritra.pandora.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.interactor.impl.params.user.LoginParam;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.device.AddDeviceActivity_;
import ru.melritra.pandora.ui.register.RegisterActivity_;
import ru.melritra.pandora.ui.register.RestorePasswordActivity_;

import unnamed.DevicesStorage;
import unnamed.LoginInteractor;
import unnamed.ProfileInteractor;
import unnamed.TokenInteractor;
import unnamed.UserSettings;

/**
 * The launcher: the login form with its links to registration and password restore. A login gets
 * an access token, signs the account in, loads the profile with its devices and opens the main
 * screen on the device asked for (widget or notification) or the default one; an account without
 * devices adds its first one (AddDeviceActivity_) and goes on with it. With auto-login on,
 * the stored account signs in at once; NEED_EXIT_EXTRA closes the app instead.
 */
public class LoginActivity extends BaseActivity {

    static final int ADD_DEVICE_REQUEST = 30;

    LoginInteractor loginInteractor;
    TokenInteractor tokenInteractor;
    ProfileInteractor profileInteractor;

    protected EditText loginEdit;
    protected EditText passwordEdit;
    protected CheckBox autoLoginCheck;

    private ProgressDialog progressDialog;
    private LoginParam lastParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        pinRequired = false;
        PandoraApplication.getComponentInjector().inject(this);
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.core_please_wait));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (needExit) finish();
    }

    /**
     * Runs once the form is bound: fills in the stored account and signs it in when auto-login is on.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (needExit) {
            finish();
            return;
        }
        UserSettings user = session.getUser();
        loginEdit.setText(user.getLogin());
        autoLoginCheck.setChecked(user.isAutoLogin());
        if (user.isAutoLogin() && !TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getPassword())) {
            passwordEdit.setText(user.getPassword());
            signIn(new LoginParam(user.getLogin(), user.getPassword(), false, true));
        }
    }

    public void login() {
        String login = loginEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(login)) {
            loginEdit.setError(getString(R.string.core_field_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.core_field_required));
            return;
        }
        signIn(new LoginParam(login, password, false, autoLoginCheck.isChecked()));
    }

    public void demoLogin() {
        signIn(new LoginParam(PandoraConstants.DEMO_LOGIN, PandoraConstants.DEMO_PASSWORD, true, false));
    }

    public void openRegister() {
        startActivity(new Intent(this, RegisterActivity_.class));
    }

    public void openRestorePassword() {
        startActivity(new Intent(this, RestorePasswordActivity_.class));
    }

    private void signIn(LoginParam param) {
        lastParam = param;
        progressDialog.show();
        tokenInteractor.executeWithCallback(null, token ->
                loginInteractor.executeWithCallback(param, loginResult ->
                        profileInteractor.executeWithCallback(null, profile -> onSignedIn())));
    }

    private void onSignedIn() {
        progressDialog.dismiss();
        DevicesStorage storage = session.getDeviceStore();
        List<Device> devices = session.getUser().getDevices();
        storage.clearDevices();
        for (Device d : devices) {
            storage.putDevice(d.getId(), d);
        }
        storage.saveDevices();
        Device selected = null;
        long wanted = deviceId != null ? deviceId : session.getSettings().getDefaultDeviceId();
        if (storage.hasDevice(wanted)) {
            selected = storage.getDevice(wanted);
        } else if (!devices.isEmpty()) {
            selected = devices.get(0);
        }
        if (selected == null) {
            // An account without devices adds its first one; sign-in goes on once it is added.
            startActivityForResult(AddDeviceActivity_.intentBuilder(this).get(), ADD_DEVICE_REQUEST);
            return;
        }
        storage.setCurrentDevice(selected);
        session.getSettings().setDefaultDeviceId(selected.getId());
        session.getSettings().save();
        Intent intent = new Intent(this, MainActivity_.class);
        intent.putExtra(MainActivity_.DEVICE_ID_EXTRA, (Long) selected.getId());
        intent.putExtra(MainActivity_.SELECTED_MENU_EXTRA, selectedMenu);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_DEVICE_REQUEST && resultCode == RESULT_OK) {
            progressDialog.show();
            profileInteractor.executeWithCallback(null, profile -> onSignedIn());
        }
    }

    @Override
    public void onErrorPrepare() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * An expired token during sign-in leaves the form as it is instead of opening login again.
     */
    @Override
    public void onErrorTokenEvent(ErrorToken event) {
        onErrorPrepare();
    }

    @Override
    public void onNeedTryAgain(NeedTryAgain event) {
        String name = event.getInteractorClassName();
        if (lastParam != null && (LoginInteractor.class.getName().equals(name)
                || TokenInteractor.class.getName().equals(name) || ProfileInteractor.class.getName().equals(name))) {
            signIn(lastParam);
        }
    }
}
