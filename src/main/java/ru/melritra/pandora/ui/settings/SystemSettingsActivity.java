/*
 * Shows the settings menu for the current device and opens a sub-screen for each entry. afterViews
 * wires up the list and swipe refresh, then refresh builds the entries from the session's cached
 * alarm or nav8 settings and the device's feature flags. New data arrives through
 * onDevicesSettingsReceived, which rebuilds the menu. A swipe runs reloadSettings, which drops
 * cached data and asks both the server interactor and the Bluetooth link for fresh settings. The
 * progress dialog shown for a Bluetooth sync closes on a Bluetooth settings event, an error or
 * destruction.
 */
package ru.melritra.pandora.ui.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.pandora.DevicesSettingsReceived;
import ru.melritra.pandora.ui.nav08.Nav08CoordinatesSettingsActivity_;
import ru.melritra.pandora.ui.nav08.Nav08MainSettingsActivity_;
import ru.melritra.pandora.ui.nav08.Nav08PhonesSettingsActivity_;

import unnamed.ByteSelectCommand;
import unnamed.DeviceSettingsInteractor;
import unnamed.AlarmSettingsPacket;
import unnamed.MenuAdapter;
import unnamed.MenuItem;
import unnamed.DrawableUtils;
import com.squareup.otto.Subscribe;

public class SystemSettingsActivity extends BaseActivity {

    protected ListView listView;

    protected SwipeRefreshLayout refreshLayout;

    /**
     * Filled by injection in onCreate, and onDestroy cancels its pending work.
     */
    DeviceSettingsInteractor settings;

    private MenuAdapter menuAdapter;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before views are bound, because afterViews, reached from the subclass after this
        // method returns, sets it on the list.
        menuAdapter = new MenuAdapter(this);
        PandoraApplication.getComponentInjector().inject(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(2131820715));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the interactor's pending request and closes the dialog so neither outlives the
        // activity; dismissing a dialog that is not showing does nothing.
        settings.cancel();
        progressDialog.dismiss();
    }

    @Override
    public void onErrorPrepare() {
        super.onErrorPrepare();
        // Once the activity is finishing, its views need no reset, so the spinner and dialog are
        // left alone.
        if (isFinishing()) return;
        refreshLayout.setRefreshing(false);
        progressDialog.dismiss();
    }

    @Override
    public void afterViews() {
        // Without a device nothing is bound: the list gets no adapter and no sync starts.
        if (!ensureDevice()) return;

        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this::onItemClick);
        // The footer with device identifiers and versions is added only for devices not limited to
        // Bluetooth control, so only those can produce footer positions in onItemClick.
        if (!device.isOnlyBluetoothControl())
            listView.addFooterView(createFooterView());

        refreshLayout.setOnRefreshListener(this::reloadSettings);
        refresh();
        requestBluetoothSync(false);

        // Sent whenever a Bluetooth service exists, even when requestBluetoothSync above found a
        // complete table and sent nothing.
        if (session.getBtService() != null)
            session.getBtService().send(new ByteSelectCommand((byte) 34));
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        refreshLayout.setRefreshing(false);
        // positions past the adapter belong to the footer
        if (position >= menuAdapter.getCount()) {
            // With no phone number stored, a footer tap does nothing; otherwise the dialer opens
            // prefilled with a tel: URI built from the device phone.
            if (!TextUtils.isEmpty(device.getPhone())) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + device.getPhone()));
                startActivity(callIntent);
            }
        } else {

            // An item whose intent is null is inert when tapped.
            Intent intent = menuAdapter.getItem(position).getIntent();
            if (intent != null)
                startActivity(intent);
        }
    }

    /**
     * When needIntegrate is true, it first clears the stored profile for the device's Bluetooth
     * address, as reloadSettings does; afterViews passes false and keeps the profile. The request
     * goes out only for a Bluetooth-reachable device whose settings table is missing or
     * incomplete. The progress dialog then replaces the swipe spinner until
     * onDevicesSettingsReceived sees a Bluetooth event.
     */
    private void requestBluetoothSync(boolean needIntegrate) {
        if (needIntegrate)
            session.getDeviceStore().setProfile(device.getBluetoothAddress(), (AlarmSettingsPacket) null);
        if (session.getBtService() != null && device.isViaBluetooth()
                && (device.getSettingsTable() == null ||
                device.getSettingsTable() != null && !device.getSettingsTable().isComplete())) {
            session.getBtService().send(new ByteSelectCommand((byte) 34));
            progressDialog.show();
            refreshLayout.setRefreshing(false);
        }
    }

    private void refresh() {
        menuAdapter.clear();
        // nav8 devices get their three entries only once nav8 settings for this id are cached;
        // until then the list stays empty.
        if ("nav8".equals(device.getType())) {
            if (session.getDeviceStore().getNav8Settings().containsKey(device.getId())) {
                menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969046, this), 2131821449, null, Nav08MainSettingsActivity_.intentBuilder(this).get()));
                menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969047, this), 2131821450, null, Nav08PhonesSettingsActivity_.intentBuilder(this).get()));
                menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969045, this), 2131821448, null, Nav08CoordinatesSettingsActivity_.intentBuilder(this).get()));
            }
        } else {
            // The data, notification and push rule entries need cached alarm settings and no live
            // Bluetooth connection.
            if (session.getDeviceStore().getAlarmSettings().containsKey(device.getId()) && !device.isBluetoothConnected()) {
                if (device.getFeatures().isConnection())
                    menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969058, this), 2131821377, null, DataSettingsActivity_.intentBuilder(this).get()));
                if (device.getFeatures().isNotification())
                    menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969061, this), 2131821387, null, NotificationSettingsActivity_.intentBuilder(this).get()));
                if (device.getFeatures().isNotification())
                    menuAdapter.add(new MenuItem(-1, R.string.push_rules_title, null, PushRulesSettingsActivity_.intent(this).get()));
            }


            // hasBT and hasGSM can never both hold, because one needs isViaBluetooth and the other
            // its negation. Example: a Bluetooth device with a complete table and the sensor and
            // heater features gets sensor, heater and hands-free entries. The same device with an
            // incomplete table gets none of them.
            boolean hasBT = device.isViaBluetooth()
                    && device.getSettingsTable() != null
                    && device.getSettingsTable().isComplete();

            boolean hasGSM = !device.isViaBluetooth()
                    && session.getDeviceStore().getAlarmSettings().containsKey(device.getId());

            if (hasBT || hasGSM) {
                if (device.getFeatures().isSensors())
                    menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969063, this), 2131821391, null, SensorSettingsActivity_.intentBuilder(this).get()));
                if (device.getFeatures().isHeater())
                    menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969065, this), 2131821394, null, WebastoSettingsActivity_.intentBuilder(this).get()));
                if (device.getFeatures().isAutostart())
                    menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969059, this), 2131821382, null, EngineSettingsActivity_.intentBuilder(this).get()));
            }

            if (hasBT) {
                menuAdapter.add(new MenuItem(DrawableUtils.getAttrResourceId(2130969060, this), 2131821383, null, HandsFreeSettingsActivity_.intentBuilder(this).get()));
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    private View createFooterView() {
        // Inflated without a parent; the phone row keeps its layout text when no phone is stored.
        View view = getLayoutInflater().inflate(2131493120, null);
        ((TextView) view.findViewById(R.id.deviceId)).setText(String.valueOf(device.getId()));
        if (!TextUtils.isEmpty(device.getPhone()))
            ((TextView) view.findViewById(R.id.deviceMobile)).setText(device.getPhone());
        ((TextView) view.findViewById(R.id.deviceFirmware)).setText(device.getFirmware());
        // Shows this app's own version as name and code, so versionName 2.1 with versionCode 45
        // reads "2.1 (45)". If the package lookup fails, the row keeps its layout text.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            ((TextView) view.findViewById(R.id.deviceSoft)).setText(String.format("%s (%d)", info.versionName, info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
        }

        return view;
    }

    @Subscribe
    public void onDevicesSettingsReceived(DevicesSettingsReceived event) {
        refresh();
        refreshLayout.setRefreshing(false);
        // Only Bluetooth events close the dialog, since only requestBluetoothSync opens it; server
        // results just stop the swipe spinner.
        if (event.isViaBT())
            progressDialog.dismiss();
    }


    private void reloadSettings() {
        // For devices that are not Bluetooth-only, the cached nav8 settings are dropped and the
        // default server request restarts. The refresh right after therefore shows no nav8 entries
        // until the reply arrives.
        if (!device.isOnlyBluetoothControl()) {
            session.getDeviceStore().getNav8Settings().remove(device.getId());
            settings.executeDefault(device.getId());
        }
        refresh();
        requestBluetoothSync(true);
    }
}
