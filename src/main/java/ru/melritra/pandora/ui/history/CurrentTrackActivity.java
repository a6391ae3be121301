/*
 * Activity that shows the live state of a device's current track: movement status, track length,
 * latest speed, fuel, voltage and cabin temperature, and the address of the newest track point.
 * setupToolbar fills the screen once the device is known. Bus events for the same device refresh
 * the figures, or, when the device stops, close the screen after a dialog. Address lookups go
 * through the injected reverse geocoder, which is cancelled in onDestroy.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.otto.events.pandora.CurrentTrackUpdated;
import ru.melritra.pandora.otto.events.pandora.DeviceModeChanged;
import ru.melritra.pandora.ui.fragments.TrackListFragment;
import ru.melritra.pandora.ws.model.WsTrack;

import unnamed.ReverseGeocoder;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.Refreshable;
import com.squareup.otto.Subscribe;
import unnamed.ThemeUtils;
import unnamed.VehicleMode;

public class CurrentTrackActivity extends BaseActivity implements Refreshable {

    protected TextView statusText;

    protected TextView addressText;

    protected TextView timeText;

    protected TextView speedText;

    protected TextView fuelText;

    protected TextView voltageText;

    protected TextView temperatureText;

    protected TextView lengthText;

    protected LinearLayout panelLayout;

    /**
     * Injected in onCreate; its lookups deliver addresses to showAddress.
     */
    @Inject
    ReverseGeocoder mapController;

    private void showAddress(String address) {
        addressText.setText(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapController.cancel();
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        // Nothing below can run without a device, since every step reads device.getId().
        if (!ensureDevice()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.detail, new TrackListFragment())
                .commit();
        // The replace runs at once so the track list is attached before the rest of the screen is
        // filled.
        fm.executePendingTransactions();

        // The moving state uses a colour resolved from a theme attribute; every other mode is
        // shown in red with the staying text.
        statusText.setTextColor(ContextCompat.getColor(this, session.getDeviceStore().getMovementState(device.getId()) == VehicleMode.MOVING ? ThemeUtils.getAttrResourceId(R.attr.mode_moving, this) : R.color.md_red_500));
        statusText.setText(session.getDeviceStore().getMovementState(device.getId()) == VehicleMode.MOVING ? R.string.mode_moving : R.string.mode_staying);

        setTitle(session.getDeviceStore().getDevice(device.getId()).getName());

        // refreshTrackInfo reads the track without a null check, so it runs only when the store
        // holds a track for this device.
        if (session.getDeviceStore().getTracks().containsKey(device.getId()))
            refreshTrackInfo();
    }

    @Subscribe
    public void onCurrentTrackUpdated(CurrentTrackUpdated event) {
        // Events for other devices are ignored.
        if (event.getId() != device.getId()) return;

        refreshTrackInfo();
    }

    @Subscribe
    public void onDeviceModeChanged(DeviceModeChanged modeChanged) {
        if (device.getId() != modeChanged.getDevId()) return;

        // When this device stops, a dialog appears that can only be closed with OK, which finishes
        // the activity; no dialog is shown if the activity is already finishing.
        if (modeChanged.getMode() == VehicleMode.STAYING && !isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.title_auth_error)
                    .cancelable(false)
                    .content(R.string.msg_lost_connection)
                    .positiveText(android.R.string.ok)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            CurrentTrackActivity.this.finish();
                        }
                    })
                    .build().show();
        }
    }

    private void refreshTrackInfo() {
        WsTrack currentTrack = session.getDeviceStore().getTracks().get(device.getId());

        if (currentTrack.getLength() != null) {
            // Lengths that round to at least 1 are shown in kilometres and all others in metres:
            // 2.4 gives 2 km, 0.3 gives 300 m and 0.49 gives 490 m.
            lengthText.setText(String.format("%d %s",
                    Math.round(currentTrack.getLength()) > 0 ? Math.round(currentTrack.getLength()) : Math.round(currentTrack.getLength() * 1000),
                    getString(Math.round(currentTrack.getLength()) > 0 ? R.string.abbreviaton_km : R.string.abbreviaton_m)));
        }

        // The track length is still shown when there is no last status; only the status figures
        // and the address are skipped.
        if (!device.existLastStatus())
            return;

        speedText.setText(String.format("%d %s", Math.round(device.getLastStatus().getSpeed()), getString(R.string.abbreviaton_kmh)));
        // The conditional has type float, so a fuel of 40 prints as 40.0, and a missing value
        // prints as 0.0.
        fuelText.setText(String.valueOf(device.getLastStatus().getFuel() != null ? device.getLastStatus().getFuel().intValue() : 0.0F) + getString(R.string.abbreviaton_volume));
        // One decimal place is shown, so 12.46 becomes 12.5V and a missing voltage becomes 0.0V.
        voltageText.setText(String.format("%.1fV", device.getLastStatus().getVoltage() != null ? device.getLastStatus().getVoltage() : 0.0d));
        temperatureText.setText(String.format("%d°C", device.getLastStatus().getCabin_temp() != null ? device.getLastStatus().getCabin_temp().intValue() : 0));

        // The newest point is the last one in the list; an empty list means no address lookup.
        if (currentTrack.getPoints().isEmpty()) return;
        mapController.reverseGeocode(
                currentTrack.getPoints().get(currentTrack.getPoints().size() - 1).getX(),
                currentTrack.getPoints().get(currentTrack.getPoints().size() - 1).getY(),
                this::showAddress
        );
    }

    @Override
    public void refresh() {
        // A refresh closes the screen instead of reloading it.
        finish();
    }
}
