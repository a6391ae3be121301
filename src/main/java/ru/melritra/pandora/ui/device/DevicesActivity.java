package ru.melritra.pandora.ui.device;

import android.os.Bundle;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import android.support.v7.app.AlertDialog;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.MainActivity_;

import unnamed.DevicesListInteractor;
import unnamed.StringRequestInteractor;

/**
 * The user's devices: loads the list from the server, opens the main screen for the chosen one
 * and adds a device through AddDeviceActivity.
 */
public class DevicesActivity extends BaseActivity {

    static final int ADD_DEVICE_REQUEST = 30;

    DevicesListInteractor devicesListInteractor;
    StringRequestInteractor stringRequestInteractor;

    protected ListView devicesList;
    protected TextView emptyView;
    private ArrayAdapter<Device> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        adapter = new ArrayAdapter<Device>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };
        devicesList.setAdapter(adapter);
        devicesList.setEmptyView(emptyView);
        devicesList.setOnItemClickListener((parent, view, position, id) -> openDevice(adapter.getItem(position)));
        devicesList.setOnItemLongClickListener((parent, view, position, id) -> confirmDelete(adapter.getItem(position)));
        showDevices(session.getDeviceStore().getDevices());
        refresh();
    }

    public void refresh() {
        devicesListInteractor.executeWithCallback(null, this::showDevices);
    }

    private void showDevices(List<Device> devices) {
        adapter.clear();
        adapter.addAll(devices);
        adapter.notifyDataSetChanged();
    }

    private void openDevice(Device chosen) {
        session.getSettings().setDefaultDeviceId(chosen.getId());
        session.getSettings().save();
        session.getDeviceStore().setCurrentDevice(chosen);
        Intent intent = MainActivity_.newIntentBuilder(this).get();
        intent.putExtra(MainActivity_.DEVICE_ID_EXTRA, chosen.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Asks before removing the device from the account (StringRequestInteractor: devices DELETE),
     * then reloads the list.
     */
    private boolean confirmDelete(Device chosen) {
        new AlertDialog.Builder(this)
                .setTitle(chosen.getName())
                .setMessage(R.string.confirm_delete)
                .setPositiveButton(R.string.delete, (dialog, which) ->
                        stringRequestInteractor.executeWithCallback(String.valueOf(chosen.getId()), result -> refresh()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public void addDevice() {
        startActivityForResult(AddDeviceActivity_.intentBuilder(this).get(), ADD_DEVICE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_DEVICE_REQUEST && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        devicesListInteractor.cancel();
        stringRequestInteractor.cancel();
    }
}
