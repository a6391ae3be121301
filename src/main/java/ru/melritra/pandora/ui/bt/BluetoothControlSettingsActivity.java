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
import ru.melritra.pandora.otto.events.bt.ManufactureDataResponse;
import unnamed.BluetoothSettings;
import unnamed.FirmwareInteractor;
import unnamed.PairedDeviceAdapter;
import unnamed.PandoraApi;
import unnamed.ZeroAckCommand;

/**
 * Bluetooth control settings: background mode (the link kept by a foreground service), the paired
 * alarms (tap: make default; each row's menu: rename or unpair), adding an alarm, the equipment
 * bound to the connected alarm, and the firmware available for its model.
 */
public class BluetoothControlSettingsActivity extends BaseActivity {

    FirmwareInteractor firmwareUpdater;
    PandoraApi firmwareApi;

    protected SwitchCompat backgroundSwitch;
    protected ListView pairedList;
    protected TextView firmwareText;
    protected Button addButton;
    protected Button equipmentButton;

    private PairedDeviceAdapter adapter;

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
        for (DeviceBluetoothContext context : session.subscribeScheduler().getBluetoothContexts()) {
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
        showSnackbar(getString(R.string.bt_default_device_set, session.subscribeScheduler().getDeviceName(context.getAddress())));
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
                result -> firmwareText.setText(getString(R.string.bt_firmware_state, event.getFirmware(), result.getVersion())),
                error -> firmwareText.setText(getString(R.string.bt_firmware_state, event.getFirmware(), getString(R.string.unknown))));
    }
}
