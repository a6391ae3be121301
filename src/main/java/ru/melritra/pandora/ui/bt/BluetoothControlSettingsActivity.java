package ru.melritra.pandora.ui.bt;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.bt.BluetoothControlService;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.model.domains.json.FirmwareResult;
import ru.melritra.pandora.otto.events.bt.FragmentSentResponse;
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.BluetoothSettings;
import unnamed.FirmwareInteractor;
import unnamed.IndexedDataCommand;
import unnamed.PairedDeviceAdapter;
import unnamed.PandoraApi;
import unnamed.ZeroAckCommand;
import unnamed.ZeroInitCommand;

/**
 * Bluetooth control settings: background mode (the link kept by a foreground service), the paired
 * alarms (tap: make default; each row's menu: rename or unpair), adding an alarm, the equipment
 * bound to the connected alarm, and the firmware available for its model. The update fetches the
 * file (PandoraApi's streaming call) and writes it to the alarm in indexed fragments, the next once
 * the alarm has acknowledged the last; the leave-loader command then boots it, and the manufacture
 * data the alarm gives after it shows the version it runs.
 */
public class BluetoothControlSettingsActivity extends BaseActivity {

    FirmwareInteractor firmwareUpdater;
    PandoraApi firmwareApi;

    protected SwitchCompat backgroundSwitch;
    protected ListView pairedList;
    protected TextView firmwareText;
    protected Button addButton;
    protected Button equipmentButton;
    protected Button updateButton;

    /** Bytes of firmware per fragment (its length field is one byte). */
    static final int FRAGMENT_SIZE = 128;

    private PairedDeviceAdapter adapter;
    private FirmwareResult available;
    private byte[] firmware;
    private int sent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PandoraApplication.getComponentInjector().inject(this);
        noActionBar = true;
        super.onCreate(savedInstanceState);
        adapter = new PairedDeviceAdapter(this);
        adapter.setOnUnpairedListener(this::refresh);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        BluetoothSettings settings = session.getBluetoothSettings();
        settings.load();
        backgroundSwitch.setChecked(settings.isBackground());
        backgroundSwitch.setOnCheckedChangeListener((view, checked) -> setBackground(checked));
        pairedList.setAdapter(adapter);
        pairedList.setOnItemClickListener((parent, view, position, id) -> setDefault(adapter.getItem(position)));
        addButton.setOnClickListener(view -> startActivity(AddBluetoothDevicesActivity_.createBuilder(this).get()));
        equipmentButton.setOnClickListener(view -> startActivity(BluetoothSystemInfoActivity_.intentBuilder(this).get()));
        updateButton.setOnClickListener(view -> downloadFirmware());
        updateButton.setEnabled(false);
        refresh();
        checkFirmware();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && pairedList != null) refresh();
    }

    /** The stored alarms, each with its system device so that it can be unpaired. */
    public void refresh() {
        adapter.clear();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        for (DeviceBluetoothContext context : session.getDeviceStore().getBluetoothContexts()) {
            if (bluetooth != null && context.getBluetoothDevice() == null) {
                context.setBluetoothDevice(bluetooth.getRemoteDevice(context.getAddress()));
            }
            adapter.add(context);
        }
        adapter.notifyDataSetChanged();
    }

    private void setBackground(boolean background) {
        BluetoothSettings settings = session.getBluetoothSettings();
        settings.setBackground(background);
        settings.save();
        Intent service = new Intent(this, BluetoothControlService.class);
        if (background) startService(service);
        else stopService(service);
    }

    private void setDefault(DeviceBluetoothContext context) {
        BluetoothSettings settings = session.getBluetoothSettings();
        settings.setDefaultDeviceAddress(context.getAddress());
        settings.save();
        showSnackbar(getString(R.string.bt_default_device_set, session.getDeviceStore().getDeviceName(context.getAddress())));
    }

    /** The alarm answers with its manufacture data, whose model check names the firmware. */
    private void checkFirmware() {
        if (session.getBtService() != null && session.getBtService().isConnected()) {
            firmwareText.setText(R.string.getting_equipment_state);
            session.getBtService().send(new ZeroAckCommand());
        } else {
            firmwareText.setText(R.string.connect_first);
        }
    }

    public void OnManufactureDataResponse(ManufactureDataResponse event) {
        firmwareUpdater.invoke(event.getModelCheck(),
                result -> showFirmware(event.getFirmware(), result),
                error -> firmwareText.setText(getString(R.string.bt_firmware_state, event.getFirmware(), getString(R.string.unknown))));
    }

    private void showFirmware(String current, FirmwareResult result) {
        available = result;
        firmwareText.setText(getString(R.string.bt_firmware_state, current, result.getVersion()));
        updateButton.setEnabled(result.getUrl() != null && !result.getVersion().equals(current));
    }

    private void downloadFirmware() {
        updateButton.setEnabled(false);
        firmwareText.setText(R.string.bt_firmware_loading);
        firmwareApi.downloadFile(available.getUrl())
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    try {
                        return response.body().bytes();
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::sendFirmware,
                        error -> firmwareText.setText(getString(R.string.bt_firmware_failed)));
    }

    private void sendFirmware(byte[] file) {
        firmware = file;
        sent = 0;
        sendFragment();
    }

    private void sendFragment() {
        if (session.getBtService() == null) return;
        int length = Math.min(FRAGMENT_SIZE, firmware.length - sent);
        session.getBtService().send(new IndexedDataCommand(sent, java.util.Arrays.copyOfRange(firmware, sent, sent + length)));
        sent += length;
    }

    /** The alarm took the last fragment (or refused it, which ends the update). */
    public void OnFragmentSentResponse(FragmentSentResponse event) {
        if (firmware == null) return;
        if (!event.isLoaded()) {
            firmware = null;
            firmwareText.setText(R.string.bt_firmware_failed);
        } else if (sent < firmware.length) {
            firmwareText.setText(getString(R.string.bt_firmware_progress, 100 * sent / firmware.length));
            sendFragment();
        } else {
            firmware = null;
            session.getBtService().send(new ZeroInitCommand());
            session.getBtService().send(new ZeroAckCommand());
        }
    }
}
