package ru.melritra.pandora;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.WindowDecorActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions2.RxPermissions;

import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.bt.BluetoothServiceConnection;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.global.ErrorToken;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceCreated;
import ru.melritra.pandora.otto.events.pandora.DeviceServiceDestroyed;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;
import ru.melritra.pandora.services.DeviceService;
import ru.melritra.pandora.ui.LoginActivity_;
import ru.melritra.pandora.ui.MainActivity_;
import ru.melritra.pandora.ui.PinActivity_;

import unnamed.DeviceSettingsInteractor;
import unnamed.DevicesStorage;
import unnamed.EventBusHolder;
import unnamed.ServiceRegistry;

/**
 * Base of the app's screens: injection, bus registration, the extras the X_ classes fill, the
 * toolbar, errors with retry, the way back to login, the PIN lock and the Bluetooth binding.
 */
public class BaseActivity extends ThemeActivity {

    /** Started activities of the app; the PIN lock comes back when it drops to zero. */
    private static int startedActivities;
    private static boolean unlocked;

    protected ServiceRegistry session;
    protected DeviceSettingsInteractor deviceInteractor;
    protected Gson helper;
    protected RxPermissions eventHelper;

    protected Device device;
    protected Toolbar toolbar;
    protected int selectedMenu;
    protected boolean needExit;
    protected Long deviceId;
    /** Subclasses that must stay reachable without the PIN set this to false before onCreate. */
    protected boolean pinRequired = true;

    private final BluetoothServiceConnection bluetoothConnection = new BluetoothServiceConnection();
    private boolean bluetoothBound;
    private boolean resumed;
    private DeviceService observedService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses with their own inject method have run it already.
        if (session == null) {
            PandoraApplication.getComponentInjector().inject(this);
        }
        // Screens opened without a device id (the map of the car, the feed's event details) show the current device.
        if (device == null) device = session.getDeviceStore().getCurrentDevice();
        super.onCreate(savedInstanceState);
        eventHelper = new RxPermissions(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedActivities++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app went to the background (not a screen turned): the PIN is asked again on return.
        if (--startedActivities <= 0 && !isChangingConfigurations()) {
            startedActivities = 0;
            unlocked = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        EventBusHolder.getInstance().register(this);
        if (pinRequired && !unlocked && session.getSettings().isPinEnabled()
                && !TextUtils.isEmpty(session.getSettings().getPinCode())) {
            startActivityForResult(new Intent(this, PinActivity_.class), PandoraConstants.PIN_ACTIVITY_REQUEST_CODE);
            return;
        }
        startDeviceService();
        observeDeviceService();
    }

    /**
     * The live connection follows the shown screen: it closes 30 s after the screen pauses and
     * comes back when a screen resumes (DeviceService's lifecycle hooks).
     */
    private void observeDeviceService() {
        DeviceService service = session.getDeviceService();
        if (service != null && service != observedService) {
            if (observedService != null) getLifecycle().removeObserver(observedService);
            observedService = service;
            getLifecycle().addObserver(service);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        EventBusHolder.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        unbindBluetoothService();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The PIN screen comes back only when unlocked (a correct PIN closes it without a result,
        // the fingerprint with RESULT_OK); its back button leaves through login instead.
        if (requestCode == PandoraConstants.PIN_ACTIVITY_REQUEST_CODE) {
            unlocked = true;
        }
    }

    /**
     * The live connection runs while a screen of a signed-in user with a server device is shown.
     */
    private void startDeviceService() {
        if (!TextUtils.isEmpty(session.getSettings().getToken()) && device != null && !device.isOnlyBluetoothControl()) {
            DeviceService.start(this);
        }
    }

    /**
     * The hook the X_ classes call once the views are bound.
     */
    public void setupToolbar() {
        if (toolbar != null) {
            // The NoActionBar themes make the layout's toolbar the action bar; where the theme's
            // window gives one (AppTheme_Light, AppTheme_Dark), the toolbar stands aside.
            if (getSupportActionBar() instanceof WindowDecorActionBar) {
                toolbar.setVisibility(View.GONE);
            } else {
                setSupportActionBar(toolbar);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public void afterViews() {
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resolves {@link #device} from the device id extra (which becomes the current device), else
     * from the current device. Without a device the screen goes back to login and false is returned.
     */
    protected boolean ensureDevice() {
        DevicesStorage storage = session.getDeviceStore();
        if (deviceId != null && storage.hasDevice(deviceId)) {
            device = storage.getDevice(deviceId);
            // The screen's fragments read the current device.
            storage.setCurrentDevice(device);
        } else if (device == null) {
            device = storage.getCurrentDevice();
        }
        if (device == null) {
            returnToLogin(false);
            return false;
        }
        return true;
    }

    /**
     * Opens login on a fresh task; with needExit the login screen closes the app at once.
     */
    public void returnToLogin(boolean needExit) {
        resumed = false;
        DeviceService.stop(this);
        Intent intent = LoginActivity_.intent(this).get();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(LoginActivity_.NEED_EXIT_EXTRA, needExit);
        startActivity(intent);
        finish();
    }

    /**
     * Restarts the main screen, e.g. after a theme or language change.
     */
    public void openMain() {
        Intent intent = new Intent(this, MainActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (device != null) {
            intent.putExtra(LoginActivity_.DEVICE_ID_EXTRA, device.getId());
        }
        startActivity(intent);
        finish();
    }

    public void showSnackbar(String message) {
        SnackbarManager.show(Snackbar.with(this)
                .text(message)
                .actionLabel(getString(android.R.string.ok))
                .type(SnackbarType.MULTI_LINE)
                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                .actionListener(Snackbar::dismiss), this);
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void bindBluetoothService() {
        if (!bluetoothBound) {
            bluetoothBound = bindService(new Intent(this, BluetoothControlService.class), bluetoothConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindBluetoothService() {
        if (bluetoothBound) {
            unbindService(bluetoothConnection);
            bluetoothBound = false;
        }
    }

    /**
     * Called before an error is shown, e.g. to hide a progress dialog.
     */
    public void onErrorPrepare() {
    }

    @Subscribe
    public void onErrorEvent(ErrorEvent event) {
        onErrorPrepare();
        if (event.isNeedTryAgain()) {
            new AlertDialog.Builder(this)
                    .setTitle(event.getTitle())
                    .setMessage(event.getMessage())
                    .setPositiveButton(R.string.core_try_again, (dialog, which) -> EventBusHolder.getInstance().post(new NeedTryAgain(event.getTaskClass())))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (!TextUtils.isEmpty(event.getMessage())) {
            showSnackbar(event.getMessage());
        }
    }

    @Subscribe
    public void onErrorTokenEvent(ErrorToken event) {
        returnToLogin(false);
    }

    /**
     * Screens that can repeat a request override this and match the interactor class name.
     */
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
    }

    @Subscribe
    public void onDeviceServiceCreated(DeviceServiceCreated event) {
        // The service registers itself in the session after this event, so it is looked up later.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (resumed) observeDeviceService();
        });
    }

    /**
     * A stopped live connection is started again while a screen is shown.
     */
    @Subscribe
    public void onDeviceServiceDes(DeviceServiceDestroyed event) {
        if (observedService != null) {
            getLifecycle().removeObserver(observedService);
            observedService = null;
        }
        if (resumed) {
            startDeviceService();
        }
    }

    /**
     * Settings saved on the server (its update-settings message, an editor's save) are loaded again,
     * as the settings menu loads them: a nav8 save has dropped the device's cached copy.
     */
    @Subscribe
    public void onSettingsSaved(SettingsSaved event) {
        if (!event.isBluetooth() && deviceInteractor != null) deviceInteractor.executeDefault(event.getId());
    }

    @Subscribe
    public void onSettingsNotSaved(SettingsNotSaved event) {
        showSnackbar(getString(R.string.core_settings_not_saved));
    }
}
