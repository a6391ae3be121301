/*
 * Lists nearby Bluetooth devices, lets the user connect to one, and saves the chosen device under
 * a name the user can edit. The list starts from bonded devices that the device store does not yet
 * know, and LE scan events add more. This happens once permissions are granted, or when the
 * control service reports it was created. Tapping an item stores it in selectedDevice, shows a
 * progress dialog and asks the service to connect. The bus events that follow dismiss that dialog
 * and decide the outcome: DeviceNotBonded and NotSupportedDevice end the attempt, while BleReady
 * saves the device and opens a naming dialog whose OK button closes the screen.
 */
package ru.melritra.pandora.ui.bt;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.BleReady;
import ru.melritra.pandora.otto.events.bt.BluetoothControlServiceCreated;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.BluetoothDeviceAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

@SuppressLint("Registered")
public class AddBluetoothDevicesActivity extends BaseActivity {

    ListView deviceList;
    TextView emptyView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Filled from an intent extra. When true, the tapped context always gets dev_id -1 and
     * confirming the name always returns RESULT_OK rather than opening the control settings.
     */
    boolean fromDeviceList;
    private BluetoothDeviceAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Set on each item tap and read later by OnOnBleReady and dismissDialog. While it is still
     * null, a BleReady event saves nothing.
     */
    private DeviceBluetoothContext selectedDevice;

    /**
     * Cleared before each connect attempt and set by NotSupportedDevice, so a BleReady arriving
     * afterwards for that attempt is ignored.
     */
    private boolean notSupported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate() so the value is already in place while the base class
        // is being created.
        noActionBar = true;
        super.onCreate(savedInstanceState);
        ensureDevice();

        // Created here, before any layout exists; setupToolbar attaches it to the list only after
        // the views are bound.
        adapter = new BluetoothDeviceAdapter(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.state_connecting));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    /**
     * Starts a scan and adds each bonded device whose address the device store lacks. For example,
     * if devices A and B are bonded and the store already has A, only B is added.
     */
    @Subscribe
    public void OnBluetoothControlServiceCreated(BluetoothControlServiceCreated event) {

        if (session.getBtService() != null) {
            session.getBtService().startScan();
        }

        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null)
            for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                if (!session.getDeviceStore().hasBluetoothContextWithAddress(device.getAddress())) {
                    DeviceBluetoothContext deviceContext = new DeviceBluetoothContext(device, null);
                    adapter.add(deviceContext);
                }
                adapter.notifyDataSetChanged();
            }
    }

    /**
     * The checks run in order. First, a loader-mode device that is not bonded is refused. Next,
     * dev_id is set to the open device's id, or to -1 when there is none or when the screen was
     * opened from the list. Last, a context that claims to be bonded but that the system reports
     * as BOND_NONE is refused.
     */
    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedDevice = adapter.getItem(position);

        if (selectedDevice.isLoaderMode() && !selectedDevice.isBonded()) {
            showSnackbar(getString(R.string.connect_first));
            return;
        }

        selectedDevice.setDev_id((device != null && !fromDeviceList) ? device.getId() : -1L);
        selectedDevice.setConnected(true);

        if (selectedDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_NONE && selectedDevice.isBonded()) {
            showSnackbar(getString(R.string.no_bonding));
            return;
        }

        notSupported = false;

        // Dismissed by DeviceNotBonded, NotSupportedDevice, BleReady or onDestroy.
        progressDialog.show();
        if (session.getBtService() != null) {
            session.getBtService().connect(selectedDevice);
        }
    }

    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        progressDialog.dismiss();
        showSnackbar(getString(R.string.msg_not_bind));
    }

    /**
     * Checks every list entry for the scanned address and appends the device only when no entry
     * matches. For example, if the list holds X and Y, a scan of Y changes nothing, while a scan
     * of Z appends Z and hides the empty text.
     */
    @Subscribe
    public void OnLeScanEvent(LeScan event) {

        // Any scan result ends the pull-to-refresh spinner, even when the device is already
        // listed.
        refreshLayout.setRefreshing(false);

        boolean checked = false;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getAddress().
                    equals(event.getDevice().getAddress())) {
                checked = true;
            }
        }

        if (!checked) {
            adapter.add(event.getDevice());
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        progressDialog.dismiss();
        notSupported = true;
        new MaterialDialog.Builder(this)
                .content(getString(R.string.device_not_supported))
                .positiveText(android.R.string.ok)
                .build()
                .show();
    }

    /**
     * Does nothing once the activity is finishing or destroyed, so no dialog is built on a window
     * that is going away.
     */
    @Subscribe
    public void OnOnBleReady(BleReady event) {
        if (!isFinishing() && !isDestroyed()) {
            progressDialog.dismiss();

            if(selectedDevice == null || notSupported){
                return;
            }

            if (device != null) { //exist device
                device.setBluetoothContext(selectedDevice);
            }
            // The device is stored with its own name first. The naming dialog's OK button then
            // replaces that name with whatever the user typed.
            session.getDeviceStore().addBluetoothDevice(selectedDevice);
            session.getDeviceStore().setDeviceName(selectedDevice.getAddress(), selectedDevice.getName());

            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.input_device_name)
                    .customView(R.layout.device_name, false)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .onPositive(this::dismissDialog)
                    .build();


            // Fills the input with the current name so that pressing OK without editing keeps it.
            EditText nameInput = (EditText) dialog.getCustomView().findViewById(R.id.name_input);
            nameInput.setText(selectedDevice.getName());
            dialog.show();
        }
    }

    /**
     * Runs only for the positive button. When an existing device with a positive id is open and
     * the screen was not opened from the list, it goes to the control settings and clears the
     * activities above them. Otherwise it disconnects and returns RESULT_OK to the caller. Both
     * branches finish this screen.
     */
    private void dismissDialog(MaterialDialog dialog, DialogAction action) {
        EditText ett = (EditText) dialog.getView().findViewById(R.id.name_input);
        session.getDeviceStore().setDeviceName(selectedDevice.getAddress(), ett.getText().toString());

        if (!fromDeviceList && device != null && device.getId() > 0 ) {
            Intent intent = BluetoothControlSettingsActivity_.intent(this).get();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if (session.getBtService() != null) {
                session.getBtService().disconnect();
            }
            setResult(RESULT_OK, new Intent());
        }

        finish();
    }

    /**
     * Does nothing if any permission was refused. With a service present it scans and fills the
     * list the same way as OnBluetoothControlServiceCreated; without one it only binds the
     * service.
     */
    private void onPermissionsResult(Boolean granted) {
        if (!granted) {
            return;
        }

        if (session.getBtService() != null) {
            session.getBtService().startScan();

            if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null)
                for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                    if (!session.getDeviceStore().hasBluetoothContextWithAddress(device.getAddress())) {
                        DeviceBluetoothContext deviceContext = new DeviceBluetoothContext(device, null);
                        adapter.add(deviceContext);
                    }
                    adapter.notifyDataSetChanged();
                }

        } else {
            bindBluetoothService();
        }
    }

    /**
     * Called once the layout's views are assigned, so the view fields are non-null here.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();

        emptyView.setText(R.string.tap_refresh);

        // The result is observed on the main thread because onPermissionsResult changes the
        // adapter.
        eventHelper.request("android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPermissionsResult);


        deviceList.setAdapter(adapter);
        emptyView.setVisibility(View.VISIBLE);

        deviceList.setOnItemClickListener((parent, view, position, id) -> this.onDeviceItemClick(parent, view, position, id));
        refreshLayout.setOnRefreshListener(() -> this.refresh());
    }

    /**
     * Empties the list and rebuilds it from bonded devices that are not yet stored, then stops and
     * restarts the scan so new LE results can arrive. Without a service it only empties the list.
     */
    private void refresh() {
        adapter.clear();
        adapter.notifyDataSetChanged();

        if (session.getBtService() != null) {
            if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null)
                for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
                    if (!session.getDeviceStore().hasBluetoothContextWithAddress(device.getAddress())) {
                        DeviceBluetoothContext deviceContext = new DeviceBluetoothContext(device, null);
                        adapter.add(deviceContext);
                    }
                    adapter.notifyDataSetChanged();
                }
            session.getBtService().stopScan();
            session.getBtService().startScan();
        }
    }

    @Override
    public void onResume() {
        // Assigned before super.onResume() so it is already false when the base class resumes.
        pinRequired = false;
        super.onResume();
    }
}
