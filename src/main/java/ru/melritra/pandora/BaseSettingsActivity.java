package ru.melritra.pandora;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

import com.squareup.otto.Subscribe;

import io.reactivex.functions.Consumer;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.types.AlarmSettings;
import ru.melritra.pandora.model.domains.types.Nav8Settings;
import ru.melritra.pandora.otto.events.global.ErrorEvent;
import ru.melritra.pandora.otto.events.bt.PCBaseReadySaveSettingsResponse;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.otto.events.pandora.SettingsNotSaved;
import ru.melritra.pandora.otto.events.pandora.SettingsSaved;

import unnamed.AlarmSettingsInteractor;
import unnamed.AlarmSettingsPacket;
import unnamed.AlarmStatusHandler;
import unnamed.ByteUtils;
import unnamed.DevicesStorage;
import unnamed.EventBusHolder;
import unnamed.IndexedDataCommand;
import unnamed.RemoveSettingsInteractor;
import unnamed.SignedBlockCommand;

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
    /** Bytes of the settings table in one IndexedDataCommand chunk (its length field is one byte). */
    static final int CHUNK_SIZE = 128;
    /** A save written to the alarm waits for its ack. */
    private boolean savingOverBluetooth;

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
        DevicesStorage storage = session.getDeviceStore();
        alarmSettings = storage.getAlarmSettings().get(device.getId());
        if (alarmSettings == null) alarmSettings = new AlarmSettings();
        nav8Settings = storage.getNav8Settings().get(device.getId());
        if (nav8Settings == null) nav8Settings = new Nav8Settings();
        // Over Bluetooth the alarm's own table, read by the settings menu, is what the editor shows.
        if (viaBluetooth()) alarmSettings = device.getSettingsTable().buildAlarmSettings(device.getId());
    }

    private boolean viaBluetooth() {
        AlarmSettingsPacket table = device.getSettingsTable();
        return !skipBluetooth && device.isViaBluetooth() && session.getBtService() != null && table != null && table.isComplete();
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
        session.getDeviceStore().getAlarmSettings().put(device.getId(), alarmSettings);
        session.getDeviceStore().getNav8Settings().put(device.getId(), nav8Settings);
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
     * posts SettingsNotSaved. Over Bluetooth the settings go into the alarm's table, which is
     * written to the alarm in indexed chunks and committed with its size and CRC.
     */
    protected void saveDeviceSettings() {
        applyBluetoothSettings();
        long id = device.getId();
        if (viaBluetooth()) {
            AlarmSettingsPacket table = device.getSettingsTable();
            table.updateFromSettings(alarmSettings);
            byte[] bytes = ByteUtils.toByteArray(table.getBytes());
            for (int at = 0; at < bytes.length; at += CHUNK_SIZE) {
                session.getBtService().send(new IndexedDataCommand(at, Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + CHUNK_SIZE))));
            }
            session.getBtService().send(new SignedBlockCommand(table));
            savingOverBluetooth = true;
            return;
        }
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
            savingOverBluetooth = false;
            EventBusHolder.getInstance().post(new SettingsSaved(event.getId(), true));
        }
    }

    /**
     * The alarm refuses a save with an error in its save ack, which AlarmStatusHandler posts as an
     * ErrorEvent; while a save waits for its ack, that error is the save's SettingsNotSaved.
     */
    @Override
    public void onErrorEvent(ErrorEvent event) {
        if (savingOverBluetooth && AlarmStatusHandler.class.getCanonicalName().equals(event.getTaskClass())) {
            savingOverBluetooth = false;
            EventBusHolder.getInstance().post(new SettingsNotSaved(device.getId(), true));
            return;
        }
        super.onErrorEvent(event);
    }
}
