package ru.melritra.pandora;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import io.reactivex.functions.Consumer;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import unnamed.AlarmSettingsInteractor;
import unnamed.DevicesStorage;
import unnamed.EventBusHolder;
import unnamed.RemoveSettingsInteractor;

/**
 * Base of the device settings editors: loads the alarm or nav8 settings of {@link #device}, lets the
 * subclass show them in {@link #refresh()}, and saves them from the toolbar's save action after
 * {@link #applyBluetoothSettings()} has copied the screen back into them.
 */
public class BaseSettingsActivity extends BaseActivity {

    protected AlarmSettings alarmSettings;
    protected Nav8Settings nav8Settings;
    /** Set by editors whose settings are kept by the server only. */
    protected boolean skipBluetooth;

    AlarmSettingsInteractor readInteractor;
    RemoveSettingsInteractor nav8Interactor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This screen's own inject, which fills the settings interactors as well.
        PandoraApplication.getComponentInjector().inject(this);
        super.onCreate(savedInstanceState);
        if (ensureDevice() && !skipBluetooth && device.isViaBluetooth()) {
            bindBluetoothService();
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        if (device == null && !ensureDevice()) return;
        loadFromStorage();
        refresh();
        // The server copy replaces the cached one; DevicesSettingsReceived brings it in.
        if (!device.isOnlyBluetoothControl()) {
            deviceInteractor.executeDefault(device.getId());
        }
    }

    private void loadFromStorage() {
        DevicesStorage storage = session.subscribeScheduler();
        alarmSettings = storage.getAlarmSettings().get(device.getId());
        if (alarmSettings == null) alarmSettings = new AlarmSettings();
        nav8Settings = storage.getNav8Settings().get(device.getId());
        if (nav8Settings == null) nav8Settings = new Nav8Settings();
    }

    /**
     * Shows {@link #alarmSettings} and {@link #nav8Settings}; editors override it.
     */
    protected void refresh() {
    }

    /**
     * Copies the screen into the settings; editors override it and call super. The edited objects
     * go back into the device's cache, from which the save request reads them.
     */
    protected void applyBluetoothSettings() {
        alarmSettings.setDev_id(device.getId());
        nav8Settings.setDev_id(device.getId());
        session.subscribeScheduler().getAlarmSettings().put(device.getId(), alarmSettings);
        session.subscribeScheduler().getNav8Settings().put(device.getId(), nav8Settings);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.core_action_save, Menu.NONE, R.string.core_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.core_action_save) {
            saveDeviceSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A nav8 device's editors send the nav8 settings, the others the alarm settings; a refusal
     * posts SettingsNotSaved.
     */
    protected void saveDeviceSettings() {
        applyBluetoothSettings();
        long id = device.getId();
        Consumer<BaseResult> refused = result -> EventBusHolder.getInstance().post(new SettingsNotSaved(id, false));
        if ("nav8".equals(device.getType())) {
            nav8Interactor.invoke(id, result -> onSettingsStored(id), refused);
        } else {
            readInteractor.invoke(alarmSettings, result -> onSettingsStored(id), refused);
        }
    }

    private void onSettingsStored(long id) {
        EventBusHolder.getInstance().post(new SettingsSaved(id, false));
    }

    @Override
    public void onSettingsSaved(SettingsSaved event) {
        super.onSettingsSaved(event);
        if (device != null && event.getId() == device.getId()) {
            showSnackbar(getString(R.string.core_settings_saved));
        }
    }

    @Subscribe
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        if (device != null && event.getId() != null && event.getId() == device.getId()) {
            loadFromStorage();
            refresh();
        }
    }

    /**
     * The alarm reports that it took the settings written over Bluetooth.
     */
    @Subscribe
    public void onPCBaseReadySaveSettingsResponse(PCBaseReadySaveSettingsResponse event) {
        if (device != null && event.getId() == device.getId()) {
            EventBusHolder.getInstance().post(new SettingsSaved(event.getId(), true));
        }
    }
}
