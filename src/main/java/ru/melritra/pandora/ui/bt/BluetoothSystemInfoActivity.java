/*
 * Builds a list of telemetry for the Bluetooth equipment by running a chain of requests over the
 * session's Bluetooth service, one step at a time. startTelemetryRequest clears the list, arms a
 * 10-second timeout and sends the first command. Each Otto @Subscribe handler then does one of two
 * things: a summary handler stores the bounded devices of its kind, and a telemetry handler
 * appends a TelemetryRow to DeviceInfoAdapter. Either kind sends at most one follow-up command.
 * Per-kind counters and lists are shared between a summary handler and its telemetry handler so
 * devices are queried one by one. A run ends in refresh, called at the end of the chain, when the
 * service is missing or by the timeout; tapping a row opens a details dialog for that device kind.
 */
package ru.melritra.pandora.ui.bt;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.DmsSensorTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.KeychainTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.NavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RhmModuleTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryDmsSensorsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryKeychainsTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryMarkersTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryNavTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRelaysTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryRhmModuleTelemetryResponse;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.DataWithLimitCommand;
import unnamed.DeviceInfoAdapter;
import unnamed.DmsSensor;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.Keychain;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.Marker;
import unnamed.Nav;
import unnamed.Relay;
import unnamed.ReversedBytesCommand;
import unnamed.RhmModule;
import unnamed.SingleIntCommand;
import com.squareup.otto.Subscribe;
import unnamed.TelemetryRow;
import unnamed.TimeUtils;

/**
 * Extends BaseActivity, which provides session, noActionBar and setupToolbar. The Bluetooth
 * service is read from session on every use, and the handlers check at each step whether it is
 * null.
 */
public class BluetoothSystemInfoActivity extends BaseActivity {

    /**
     * A Handler built with no argument binds to the Looper of the thread that creates the
     * activity, the main thread. timeoutRunnable therefore runs on the UI thread, where views and
     * dialogs may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Stored as a single instance because Handler.removeCallbacks matches by identity. A new
     * method reference on each call would be a different object, so it would never be removed and
     * old timeouts would still fire.
     */
    private final Runnable timeoutRunnable = this::refresh;

    /**
     * Modal spinner shown only for the load started from onResume; it is closed by refresh or by
     * onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Each details dialog field holds only the most recently built dialog of its kind and is
     * replaced on every tap. onDestroy can therefore dismiss the latest one, but an earlier dialog
     * of the same kind is no longer referenced.
     */
    private MaterialDialog markerDialog;
    private MaterialDialog relayDialog;
    private MaterialDialog navDialog;
    private MaterialDialog keychainDialog;
    private MaterialDialog rhmModuleDialog;
    private MaterialDialog sensorDialog;

    protected TextView statusText;
    protected SwipeRefreshLayout swipeRefresh;
    protected StickyListHeadersListView listView;

    /**
     * Index of the next marker to query. OnMarkerTelemetryResponse advances it and
     * startTelemetryRequest resets it to 0. OnSummaryMarkersTelemetryResponse also uses it as the
     * first index, so it must be 0 when a summary arrives.
     */
    private int markerCount;
    /**
     * Bounded markers from the latest summary, in the order they are queried.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Bounded relays from the latest summary, walked with relayCount under the same rules as the
     * markers.
     */
    private List<Relay> relays = new ArrayList<>();
    private int relayCount;

    /**
     * Index into keychains, following the same rules as markerCount.
     */
    private int keychainCount;
    private List<Keychain> keychains = new ArrayList<>();

    /**
     * Index into sensors, following the same rules as markerCount.
     */
    private int sensorCount;
    private List<DmsSensor> sensors = new ArrayList<>();

    /**
     * Created in onCreate; holds the rows of every device kind and is cleared at the start of each
     * run.
     */
    private DeviceInfoAdapter adapter;

    /**
     * Maps a tapped row's type code to a dialog and casts getData() to the matching model class.
     * The cast holds only if the code matches the class of the stored object; a mismatch throws
     * ClassCastException. Codes 4 and 12 both open the nav dialog, and 5 and 11 both open the
     * keychain dialog. Any other code does nothing.
     */
    private void showItemDetails(AdapterView<?> adapterView, View view, int position, long id) {
        TelemetryRow row = adapter.getItem(position);
        // A position with no row behind it is ignored, so nothing is dereferenced.
        if (row == null) return;
        switch (row.getType()) {
            case 0:
                showMarkerDetails((Marker) row.getData(), row.getTimestamp());
                break;
            case 1:
                showRelayDetails((Relay) row.getData(), row.getTimestamp());
                break;
            case 4:
                showNavDetails((Nav) row.getData(), row.getTimestamp());
                break;
            case 12:
                showNavDetails((Nav) row.getData(), row.getTimestamp());
                break;
            case 5:
                showKeychainDetails((Keychain) row.getData(), row.getTimestamp());
                break;
            case 8:
                showSensorDetails((DmsSensor) row.getData(), row.getTimestamp());
                break;
            case 11:
                showKeychainDetails((Keychain) row.getData(), row.getTimestamp());
                break;
            case 6:
                showRhmModuleDetails((RhmModule) row.getData(), row.getTimestamp());
        }

    }

    /**
     * Builds a new dialog from dialog_sensor_details on each tap and fills it from the DmsSensor
     * stored in the row when its telemetry arrived. The view IDs do not describe what they
     * receive. By the code, textViewFirmwareVersion gets the model, textViewFirmwareBuild the
     * serial number, textViewVibration the firmware, textViewSmartphoneBluetooth the bounded flag,
     * textViewBattery the connected flag and textViewPackage the row's time.
     */
    private void showSensorDetails(DmsSensor sensor, long dateTimeInMillis) {
        sensorDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_sensor_details, false)
                .positiveText(android.R.string.ok)
                .build();

        // getCustomView is non-null because the builder was given a custom layout. If an ID were
        // missing from that layout, findViewById would return null and the matching setText would
        // throw.
        TextView textViewVoltage = sensorDialog.getCustomView().findViewById(R.id.textViewVoltage);
        TextView textViewRssi = sensorDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewTemperature = sensorDialog.getCustomView().findViewById(R.id.textViewTemperature);
        TextView textViewFirmwareVersion = sensorDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = sensorDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = sensorDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = sensorDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = sensorDialog.getCustomView().findViewById(R.id.textViewBattery);
        TextView textViewPackage = sensorDialog.getCustomView().findViewById(R.id.textViewPackage);

        // Power is divided by 1000 and shown with one decimal, so getPower() of 3700 gives "3.7V".
        // String.format uses the default locale, so the decimal separator may be a comma.
        textViewVoltage.setText(String.format("%.1fV", ((float) sensor.getPower()) / 1000f));
        // %d needs an integral value; a float or double here would throw
        // IllegalFormatConversionException at runtime.
        textViewRssi.setText(String.format("%d dBm", sensor.getSignal()));
        textViewTemperature.setText(String.format("%d °", sensor.getTemperature()));
        textViewFirmwareVersion.setText(sensor.getModel());
        textViewFirmwareBuild.setText(sensor.getSerialNumber());
        textViewVibration.setText(sensor.getFirmware());
        // setText(int) treats its argument as a string resource ID, so the ternary shows the text
        // of R.string.on or R.string.off rather than a number.
        textViewSmartphoneBluetooth.setText(sensor.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(sensor.getStatus().isConnected() ? R.string.on : R.string.off);
        // Shows only the hours, minutes and seconds of the row's timestamp; the date part is not
        // displayed.
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        sensorDialog.show();
    }

    /**
     * Built like the sensor dialog, but with no voltage or temperature, and with textViewCrc
     * showing the availability flag.
     */
    private void showKeychainDetails(Keychain keychain, long dateTimeInMillis) {
        keychainDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_keychain_details, false)
                .positiveText(android.R.string.ok)
                .build();

        TextView textViewRssi = keychainDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewFirmwareVersion = keychainDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = keychainDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = keychainDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = keychainDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = keychainDialog.getCustomView().findViewById(R.id.textViewBattery);
        TextView textViewCrc = keychainDialog.getCustomView().findViewById(R.id.textViewCrc);
        TextView textViewPackage = keychainDialog.getCustomView().findViewById(R.id.textViewPackage);

        textViewRssi.setText(String.format("%d dBm", keychain.getSignal()));
        textViewFirmwareVersion.setText(keychain.getModel());
        textViewFirmwareBuild.setText(keychain.getSerialNumber());
        textViewVibration.setText(keychain.getFirmware());
        textViewSmartphoneBluetooth.setText(keychain.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(keychain.getStatus().isConnected() ? R.string.on : R.string.off);
        textViewCrc.setText(keychain.getStatus().isAvailable() ? R.string.on : R.string.off);
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        keychainDialog.show();
    }

    /**
     * autoDismiss(false) stops every button from closing the dialog by itself. The neutral button
     * can then send its command while the dialog stays open, and the positive button needs the
     * explicit dismissDialog call to close it. The lambda captures the final marker, so the
     * neutral action targets the marker being shown.
     */
    private void showMarkerDetails(final Marker marker, long dateTimeInMillis) {
        markerDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_marker_details, false)
                .positiveText(android.R.string.ok)
                .onPositive((dialog, action) -> dismissDialog(dialog, action))
                .neutralText(R.string.delete)
                .onNeutral((dialog, which) -> deleteMarker(marker, dialog, which))
                .autoDismiss(false)
                .build();

        TextView textViewVoltage = markerDialog.getCustomView().findViewById(R.id.textViewVoltage);
        TextView textViewRssi = markerDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewFirmwareVersion = markerDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = markerDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = markerDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = markerDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = markerDialog.getCustomView().findViewById(R.id.textViewBattery);
        TextView textViewCrc = markerDialog.getCustomView().findViewById(R.id.textViewCrc);
        TextView textViewPackage = markerDialog.getCustomView().findViewById(R.id.textViewPackage);

        textViewVoltage.setText(String.format("%.1fV", ((float) marker.getPower()) / 1000f));
        textViewRssi.setText(String.format("%d dBm", marker.getSignal()));
        textViewFirmwareVersion.setText(marker.getModel());
        textViewFirmwareBuild.setText(marker.getSerialNumber());
        textViewVibration.setText(marker.getFirmware());
        textViewSmartphoneBluetooth.setText(marker.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(marker.getStatus().isConnected() ? R.string.on : R.string.off);
        textViewCrc.setText(marker.getStatus().isAvailable() ? R.string.on : R.string.off);
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        markerDialog.show();
    }

    /**
     * Sends a DataWithLimitCommand carrying the marker's Bluetooth address, but only when a
     * Bluetooth service exists; otherwise the tap has no effect. Neither the dialog nor the list
     * is changed here.
     */
    private void deleteMarker(Marker marker, MaterialDialog dialog, DialogAction which) {
        if (session.getBtService() != null) {
            session.getBtService().sendCommand(new DataWithLimitCommand(marker.getBluetoothAddress()));
        }
    }

    /**
     * The nav dialog shows signal, model, serial number, firmware, the bounded and connected flags
     * and the time; it has no voltage field.
     */
    private void showNavDetails(Nav nav, long dateTimeInMillis) {
        navDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_nav_details, false)
                .positiveText(android.R.string.ok)
                .build();

        TextView textViewRssi = navDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewFirmwareVersion = navDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = navDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = navDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = navDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = navDialog.getCustomView().findViewById(R.id.textViewBattery);
        TextView textViewPackage = navDialog.getCustomView().findViewById(R.id.textViewPackage);

        textViewRssi.setText(String.format("%d dBm", nav.getSignal()));
        textViewFirmwareVersion.setText(nav.getModel());
        textViewFirmwareBuild.setText(nav.getSerialNumber());
        textViewVibration.setText(nav.getFirmware());
        textViewSmartphoneBluetooth.setText(nav.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(nav.getStatus().isConnected() ? R.string.on : R.string.off);
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        navDialog.show();
    }

    /**
     * The relay dialog adds voltage to the common fields, and textViewError shows the relay's
     * blocked flag.
     */
    private void showRelayDetails(Relay relay, long dateTimeInMillis) {
        relayDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_relay_details, false)
                .positiveText(android.R.string.ok)
                .build();

        TextView textViewVoltage = relayDialog.getCustomView().findViewById(R.id.textViewVoltage);
        TextView textViewRssi = relayDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewFirmwareVersion = relayDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = relayDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = relayDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = relayDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = relayDialog.getCustomView().findViewById(R.id.textViewBattery);
        TextView textViewError = relayDialog.getCustomView().findViewById(R.id.textViewError);
        TextView textViewPackage = relayDialog.getCustomView().findViewById(R.id.textViewPackage);

        textViewVoltage.setText(String.format("%.1fV", ((float) relay.getPower()) / 1000f));
        textViewRssi.setText(String.format("%d dBm", relay.getSignal()));
        textViewFirmwareVersion.setText(relay.getModel());
        textViewFirmwareBuild.setText(relay.getSerialNumber());
        textViewVibration.setText(relay.getFirmware());
        textViewSmartphoneBluetooth.setText(relay.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(relay.getStatus().isConnected() ? R.string.on : R.string.off);
        textViewError.setText(relay.getStatus().isBlocked() ? R.string.on : R.string.off);
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        relayDialog.show();
    }

    /**
     * The RHM module dialog shows temperature along with the common fields and has no voltage.
     */
    private void showRhmModuleDetails(RhmModule rhmModule, long dateTimeInMillis) {
        rhmModuleDialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_rhm_module_details, false)
                .positiveText(android.R.string.ok)
                .build();

        TextView textViewRssi = rhmModuleDialog.getCustomView().findViewById(R.id.textViewRssi);
        TextView textViewTemperature = rhmModuleDialog.getCustomView().findViewById(R.id.textViewTemperature);
        TextView textViewFirmwareVersion = rhmModuleDialog.getCustomView().findViewById(R.id.textViewFirmwareVersion);
        TextView textViewFirmwareBuild = rhmModuleDialog.getCustomView().findViewById(R.id.textViewFirmwareBuild);
        TextView textViewVibration = rhmModuleDialog.getCustomView().findViewById(R.id.textViewVibration);
        TextView textViewSmartphoneBluetooth = rhmModuleDialog.getCustomView().findViewById(R.id.textViewSmartphoneBluetooth);
        TextView textViewBattery = rhmModuleDialog.getCustomView().findViewById(R.id.textViewBattery);

        TextView textViewPackage = rhmModuleDialog.getCustomView().findViewById(R.id.textViewPackage);

        textViewRssi.setText(String.format("%d dBm", rhmModule.getSignal()));
        textViewTemperature.setText(String.format("%d °", rhmModule.getTemperature()));
        textViewFirmwareVersion.setText(rhmModule.getModel());
        textViewFirmwareBuild.setText(rhmModule.getSerialNumber());
        textViewVibration.setText(rhmModule.getFirmware());
        textViewSmartphoneBluetooth.setText(rhmModule.getStatus().isBounded() ? R.string.on : R.string.off);
        textViewBattery.setText(rhmModule.getStatus().isConnected() ? R.string.on : R.string.off);
        textViewPackage.setText(TimeUtils.formatDate(dateTimeInMillis, "HH:mm:ss", false));

        rhmModuleDialog.show();
    }

    /**
     * Static, so it works as the positive-button callback without capturing the activity. It is
     * needed because autoDismiss(false) turns off automatic closing.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Resets all per-run state and sends the first command. The counters are zeroed because the
     * summary handlers use them as the starting index; without the reset, a second run would begin
     * partway through a list or past its end. The pending timeout is removed before a new one is
     * posted, so repeated swipes leave a single timeout that fires 10 seconds after the latest
     * start.
     */
    private void startTelemetryRequest(boolean showProgress) {
        adapter.clear();
        if (session.getBtService() != null) {
            session.getBtService().reset();

            // start the chain with the markers summary request
            session.getBtService().sendCommand(new SingleIntCommand(0));
        }
        // With no Bluetooth service no command is sent, so the progress dialog stays until the
        // 10-second timeout calls refresh.
        if (showProgress) progressDialog.show();
        markerCount = 0;
        relayCount = 0;
        keychainCount = 0;
        sensorCount = 0;
        adapter.clear();
        handler.removeCallbacks(timeoutRunnable);
        // Acts as a cap on the run: if any response in the chain never arrives, refresh still
        // closes the spinner and progress dialog after 10000 ms. Rows already received stay in the
        // list.
        handler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * Ends a run in three cases: the timeout fires, an RHM module handler reaches the end of the
     * chain, or a summary handler finds no service. It cancels any pending timeout so a finished
     * run is not closed again later. Dialog.dismiss on a dialog that is not showing has no effect.
     */
    private void refresh() {
        handler.removeCallbacks(timeoutRunnable);
        swipeRefresh.setRefreshing(false);
        progressDialog.dismiss();
    }

    /**
     * Passes false because SwipeRefreshLayout already shows its own spinner, which refresh later
     * stops.
     */
    private void onRefreshRequested() {
        startTelemetryRequest(false);
    }

    /**
     * Appends a sensor row with voltage and temperature, then advances sensorCount. With two
     * bounded sensors, the summary asks for sensors[0]. The first response sets the count to 1 and
     * asks for sensors[1]. The second sets it to 2, equal to the size, and sends
     * SingleIntCommand(6). Any further response leaves the count above the size and sends nothing.
     */
    @Subscribe
    public void OnDmsSensorTelemetryResponse(DmsSensorTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getSensor().getType());
        row.setModel(event.getSensor().getModel());
        row.setName(event.getSensor().getSerialNumber());
        row.setVoltage(event.getSensor().getPower());
        row.setSignalDbm(event.getSensor().getSignal());
        row.setSignalLevel(event.getSensor().getSignalPercent());
        row.setTemperature(event.getSensor().getTemperature());
        row.setData(event.getSensor());
        // A row is highlighted when its device reports itself as connected.
        row.setHighlighted(event.getSensor().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        sensorCount++;

        // Without a service the row is still added, but no further command is sent and the timeout
        // ends the run.
        if (session.getBtService() != null) {
            if (sensorCount < sensors.size()) {
                session.getBtService().sendCommand(new ReversedBytesCommand(sensors.get(sensorCount).getBluetoothAddress()));
            } else if (sensorCount == sensors.size()) {
                session.getBtService().sendCommand(new SingleIntCommand(6));
            }
        }
    }

    /**
     * Walks the keychains the same way as the sensors. Keychain rows carry no voltage or
     * temperature, and SingleIntCommand(8) follows the last keychain.
     */
    @Subscribe
    public void OnKeychainTelemetryResponse(KeychainTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getKeychain().getType());
        row.setModel(event.getKeychain().getModel());
        row.setName(event.getKeychain().getSerialNumber());
        row.setSignalDbm(event.getKeychain().getSignal());
        row.setSignalLevel(event.getKeychain().getSignalPercent());
        row.setData(event.getKeychain());
        row.setHighlighted(event.getKeychain().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        keychainCount++;

        if (session.getBtService() != null) {
            if (keychainCount < keychains.size()) {
                session.getBtService().sendCommand(new ReversedBytesCommand(keychains.get(keychainCount).getBluetoothAddress()));
            } else if (keychainCount == keychains.size()) {
                session.getBtService().sendCommand(new SingleIntCommand(8));
            }
        }
    }

    /**
     * Marker rows are the only ones that carry a power percentage as well as voltage. After the
     * last marker this handler sends SingleIntCommand(1), the same command the marker summary
     * sends when no marker is bounded, so both paths continue the chain the same way.
     */
    @Subscribe
    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getMarker().getType());
        row.setModel(event.getMarker().getModel());
        row.setName(event.getMarker().getSerialNumber());
        row.setVoltage(event.getMarker().getPower());
        row.setPowerLevel(event.getMarker().getPowerPercent());
        row.setSignalDbm(event.getMarker().getSignal());
        row.setSignalLevel(event.getMarker().getSignalPercent());
        row.setData(event.getMarker());
        row.setHighlighted(event.getMarker().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        markerCount++;

        if (session.getBtService() != null) {
            if (markerCount < markers.size()) {
                session.getBtService().sendCommand(new ReversedBytesCommand(markers.get(markerCount).getBluetoothAddress()));
            } else if (markerCount == markers.size()) {
                session.getBtService().sendCommand(new SingleIntCommand(1));
            }
        }
    }

    /**
     * The nav summary carries a single device, so no counter is used. After appending the row,
     * this handler always sends SingleIntCommand(11).
     */
    @Subscribe
    public void OnNavTelemetryResponse(NavTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getNav().getType());
        row.setModel(event.getNav().getModel());
        row.setName(event.getNav().getSerialNumber());
        row.setSignalDbm(event.getNav().getSignal());
        row.setSignalLevel(event.getNav().getSignalPercent());
        row.setData(event.getNav());
        row.setHighlighted(event.getNav().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        session.getBtService().sendCommand(new SingleIntCommand(11));
    }

    /**
     * Walks the relays the same way as the markers. After the last relay it sends
     * SingleIntCommand(4), matching what the relay summary sends when the list is empty.
     */
    @Subscribe
    public void OnRelayTelemetryResponse(RelayTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getRelay().getType());
        row.setModel(event.getRelay().getModel());
        row.setName(event.getRelay().getSerialNumber());
        row.setVoltage(event.getRelay().getPower());
        row.setSignalDbm(event.getRelay().getSignal());
        row.setSignalLevel(event.getRelay().getSignalPercent());
        row.setData(event.getRelay());
        row.setHighlighted(event.getRelay().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        relayCount++;

        if (session.getBtService() != null) {
            if (relayCount < relays.size()) {
                session.getBtService().sendCommand(new ReversedBytesCommand(relays.get(relayCount).getBluetoothAddress()));
            } else if (relayCount == relays.size()) {
                session.getBtService().sendCommand(new SingleIntCommand(4));
            }
        }
    }

    /**
     * The RHM module row is the last step of the chain. After it is appended, refresh closes the
     * spinner and dialog and cancels the timeout.
     */
    @Subscribe
    public void OnRhmModuleTelemetryResponse(RhmModuleTelemetryResponse event) {
        TelemetryRow row = new TelemetryRow();
        row.setType(event.getModule().getType());
        row.setModel(event.getModule().getModel());
        row.setName(event.getModule().getSerialNumber());
        row.setSignalDbm(event.getModule().getSignal());
        row.setSignalLevel(event.getModule().getSignalPercent());
        row.setTemperature(event.getModule().getTemperature());
        row.setData(event.getModule());
        row.setHighlighted(event.getModule().getStatus().isConnected());
        adapter.add(row);
        adapter.notifyDataSetChanged();

        refresh();
    }

    /**
     * Replaces the sensor list with the bounded sensors only; the others get no row and no
     * request. If there is at least one, it requests the sensor at sensorCount, which is 0 after
     * startTelemetryRequest. If there are none, it sends SingleIntCommand(6) at once, the same
     * command sent after the last sensor. A missing service ends the run through refresh instead
     * of waiting for the timeout.
     */
    @Subscribe
    public void OnSummaryDmsSensorsTelemetryResponse(SummaryDmsSensorsTelemetryResponse event) {
        // The list is cleared first so a repeated summary replaces the previous devices rather
        // than adding to them.
        sensors.clear();
        for (DmsSensor sensor : event.getSensors()) {
            if (sensor.getStatus().isBounded()) {
                sensors.add(sensor);
            }
        }

        if (session.getBtService() == null) {
            refresh();
            return;
        }
        if (sensors.size() > 0)
            session.getBtService().sendCommand(new ReversedBytesCommand(sensors.get(sensorCount).getBluetoothAddress()));
        else session.getBtService().sendCommand(new SingleIntCommand(6));
    }

    /**
     * Filters and starts the keychain walk like the sensor summary. SingleIntCommand(8) continues
     * the chain when no keychain is bounded.
     */
    @Subscribe
    public void OnSummaryKeychainsTelemetryResponse(SummaryKeychainsTelemetryResponse event) {
        keychains.clear();
        for (Keychain keychain : event.getKeychains()) {
            if (keychain.getStatus().isBounded()) {
                keychains.add(keychain);
            }
        }

        if (session.getBtService() == null) {
            refresh();
            return;
        }
        if (keychains.size() > 0)
            session.getBtService().sendCommand(new ReversedBytesCommand(keychains.get(keychainCount).getBluetoothAddress()));
        else session.getBtService().sendCommand(new SingleIntCommand(8));
    }

    /**
     * Reply to the first command of the chain. It keeps only bounded markers and requests the one
     * at markerCount, or sends SingleIntCommand(1) if there are none.
     */
    @Subscribe
    public void OnSummaryMarkersTelemetryResponse(SummaryMarkersTelemetryResponse event) {
        markers.clear();
        for (Marker marker : event.getMarkers()) {
            if (marker.getStatus().isBounded()) {
                markers.add(marker);
            }
        }

        if (session.getBtService() == null) {
            refresh();
            return;
        }
        if (markers.size() > 0)
            session.getBtService().sendCommand(new ReversedBytesCommand(markers.get(markerCount).getBluetoothAddress()));
        else session.getBtService().sendCommand(new SingleIntCommand(1));
    }

    /**
     * If the single nav device is bounded, its telemetry is requested by address; otherwise
     * SingleIntCommand(5) continues the chain. Without a service it returns without calling
     * refresh, so the timeout closes the run.
     */
    @Subscribe
    public void OnSummaryNavTelemetryResponse(SummaryNavTelemetryResponse event) {
        if (session.getBtService() == null) return;
        else if (event.getNav().getStatus().isBounded()) {
            session.getBtService().sendCommand(new ReversedBytesCommand(event.getNav().getBluetoothAddress()));
        } else {
            session.getBtService().sendCommand(new SingleIntCommand(5));
        }
    }

    /**
     * Filters and starts the relay walk like the other summaries. SingleIntCommand(4) continues
     * the chain when no relay is bounded.
     */
    @Subscribe
    public void OnSummaryRelaysTelemetryResponse(SummaryRelaysTelemetryResponse event) {
        relays.clear();
        for (Relay relay : event.getRelays()) {
            if (relay.getStatus().isBounded()) {
                relays.add(relay);
            }
        }

        if (session.getBtService() == null) {
            refresh();
            return;
        }
        if (relays.size() > 0)
            session.getBtService().sendCommand(new ReversedBytesCommand(relays.get(relayCount).getBluetoothAddress()));
        else session.getBtService().sendCommand(new SingleIntCommand(4));
    }

    /**
     * Last summary of the chain. A bounded module is requested by address, and its telemetry
     * handler then ends the run. Otherwise refresh ends the run here. Without a service it returns
     * without calling refresh, leaving the run to the timeout.
     */
    @Subscribe
    public void OnSummaryRhmModuleTelemetryResponse(SummaryRhmModuleTelemetryResponse event) {
        if (session.getBtService() == null) return;
        else if (event.getModule().getStatus().isBounded()) {
            session.getBtService().sendCommand(new ReversedBytesCommand(event.getModule().getBluetoothAddress()));
            return;
        } else
            refresh();
    }

    /**
     * Wires the swipe gesture to a reload without the progress dialog, binds the shared adapter to
     * the list and sends row taps to showItemDetails.
     */
    @Override
    public void setupToolbar() {
        super.setupToolbar();
        swipeRefresh.setOnRefreshListener(() -> onRefreshRequested());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(((parent, view, position, id) -> showItemDetails(parent, view, position, id)));
    }

    /**
     * noActionBar is set before super.onCreate so it is already in place while the base class's
     * onCreate runs. The progress dialog is not cancelable, so the back key cannot close it; only
     * refresh or onDestroy do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.getting_equipment_state));
        progressDialog.setCancelable(false);

        adapter = new DeviceInfoAdapter(this);
    }

    /**
     * Dismisses every dialog still referenced so none outlives the activity's window. It also
     * removes the timeout so refresh cannot run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        if (markerDialog != null) markerDialog.dismiss();
        if (relayDialog != null) relayDialog.dismiss();
        if (navDialog != null) navDialog.dismiss();
        if (keychainDialog != null) keychainDialog.dismiss();
        if (sensorDialog != null) sensorDialog.dismiss();
        if (rhmModuleDialog != null) rhmModuleDialog.dismiss();
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Runs every time the activity returns to the foreground, so each resume clears the list and
     * restarts the whole chain with the progress dialog shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        startTelemetryRequest(true);
    }
}
