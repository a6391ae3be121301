/*
 * Shows the Bluetooth LE devices that the smart-watch service's scan reports, and connects to the
 * one the user taps. Scan hits arrive as LeScan bus events and go into the adapter once per
 * address. A tap stores selectedDevice, shows a cancellable progress dialog and asks the service
 * to connect. The ready, not-bonded, descriptor-error and unsupported-device events each close the
 * dialog. Only the ready event, after a tap, sets RESULT_OK and ends the screen. The service can
 * be absent, so every call to it is null-checked first.
 */
package ru.melritra.pandora.ui.smartwatch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.model.domains.types.DeviceBluetoothContext;
import ru.melritra.pandora.otto.events.bt.DescriptorWriteError;
import ru.melritra.pandora.otto.events.bt.DeviceNotBonded;
import ru.melritra.pandora.otto.events.bt.LeScan;
import ru.melritra.pandora.otto.events.bt.NotSupportedDevice;
import ru.melritra.pandora.otto.events.bt.SmartWatchReady;

import unnamed.BluetoothDeviceAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;

public class SmartWatchDevicesActivity extends BaseActivity {

    protected TextView emptyView;

    protected ListView devicesList;

    private BluetoothDeviceAdapter adapter;
    /**
     * Set only by a tap. While it is null, a ready event just closes the dialog and the screen
     * stays open.
     */
    private DeviceBluetoothContext selectedDevice;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);

        adapter = new BluetoothDeviceAdapter(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131820695));
        // Cancelling the dialog, for example with Back, aborts the pending connection attempt
        // instead of leaving it running.
        progressDialog.setOnCancelListener(this::onProgressCancelled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan so it does not keep reporting devices after this screen is gone.
        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().stopScan();

        // Closes the dialog so it does not outlive its activity.
        progressDialog.dismiss();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Needs devicesList and emptyView already bound and the adapter already built in onCreate.
        // The scan starts here rather than in onCreate.
        devicesList.setAdapter(adapter);
        emptyView.setVisibility(View.VISIBLE);

        devicesList.setOnItemClickListener(this::onDeviceSelected);

        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().startScan();
    }

    private void onProgressCancelled(DialogInterface dialog) {
        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().cancelConnection();
    }

    private void onDeviceSelected(AdapterView parent, View view, int position, long id) {
        // The tapped row's device; its address is what the connect call uses.
        selectedDevice = adapter.getItem(position);

        progressDialog.show();
        if (session.getSmartWatchService() != null)
            session.getSmartWatchService().connect(selectedDevice.getAddress());
    }

    @Override
    public void onResume() {
        pinRequired = false;
        super.onResume();
    }

    @Subscribe
    public void OnLeScanEvent(LeScan event) {
        // Linear search by address. A device reported twice, for example from repeated
        // advertisements, finds its match on the second event and is not added again.
        boolean exists = false;
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i).getAddress().equals(event.getDevice().getAddress()))
                exists = true;
        if (!exists) {
            adapter.add(event.getDevice());
            adapter.notifyDataSetChanged();
            // The first device added hides the placeholder that setupToolbar made visible.
            emptyView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void OnDeviceReadyEvent(SmartWatchReady event) {
        progressDialog.dismiss();
        if (selectedDevice != null) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Subscribe
    public void OnDeviceNotBondedEvent(DeviceNotBonded event) {
        progressDialog.dismiss();
        showMessage(getString(2131820838));
    }

    @Subscribe
    public void OnDescriptorWriteError(DescriptorWriteError event) {
        progressDialog.dismiss();
        // Shows the error event's own message as it is, with only an OK button.
        new MaterialDialog.Builder(this).content(event.getMessage()).positiveText(android.R.string.ok).build().show();
    }

    @Subscribe
    public void OnNotSupportedDeviceEvent(NotSupportedDevice event) {
        progressDialog.dismiss();
        new MaterialDialog.Builder(this).content(getString(2131821476)).positiveText(android.R.string.ok).build().show();
    }
}
