package ru.melritra.pandora.ui.bt;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.bt.BleDisconnected;
import ru.melritra.pandora.otto.events.bt.MarkerTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.RelayTelemetryResponse;
import ru.melritra.pandora.otto.events.bt.SummaryTelemetryResponse;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.views.DeviceZoneView;
import unnamed.Marker;
import unnamed.NoPayloadCommand;
import unnamed.Relay;
import unnamed.ReversedBytesCommand;

/**
 * The alarm's zones over Bluetooth: the markers and relays bound to it, drawn on the car, pulsing
 * while the telemetry is read. A tap on a marker or relay asks for its extended telemetry, shown
 * in a snackbar. Open only while the link is up; it closes when the link drops.
 */
public class BluetoothInfoActivity extends BaseActivity implements DeviceZoneView.ZoneCallback {

    protected DeviceZoneView zoneView;
    protected PulsatorLayout pulsator;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        zoneView.setCallback(this);
        refresh();
    }

    /** Asks the alarm for the summary telemetry of its markers and relays. */
    public void refresh() {
        if (session.getBtService() == null || !session.getBtService().isConnected()) {
            showSnackbar(getString(R.string.connect_first));
            return;
        }
        pulsator.start();
        session.getBtService().send(new NoPayloadCommand());
    }

    @Override
    public void onMarkerClick(int index, byte[] address) {
        if (session.getBtService() != null) session.getBtService().send(new ReversedBytesCommand(address));
    }

    @Override
    public void onRelayClick(int index, byte[] address) {
        if (session.getBtService() != null) session.getBtService().send(new ReversedBytesCommand(address));
    }

    public void OnBleDisconnected(BleDisconnected event) {
        finish();
    }

    public void OnMarkerTelemetryResponse(MarkerTelemetryResponse event) {
        Marker marker = event.getMarker();
        showSnackbar(String.format("%s %s: %d dBm, %d mV", marker.getModel(), marker.getSerialNumber(), marker.getSignal(), marker.getPower()));
    }

    public void OnRelayTelemetryResponse(RelayTelemetryResponse event) {
        Relay relay = event.getRelay();
        showSnackbar(String.format("%s %s: %d dBm, %d mV", relay.getModel(), relay.getSerialNumber(), relay.getSignal(), relay.getPower()));
    }

    public void OnSummaryTelemetryResponse(SummaryTelemetryResponse event) {
        pulsator.stop();
        zoneView.setMarkers(event.getMarkers());
        zoneView.setRelays(event.getRelays());
        zoneView.invalidate();
    }

    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (event.getStatus() == null) return;
        zoneView.setLocked(event.getStatus().getAlarmStatusState().isB_locked());
        zoneView.invalidate();
    }
}
