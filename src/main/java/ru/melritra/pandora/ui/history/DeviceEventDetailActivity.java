/*
 * Activity that shows a single device event from the feed: a skin-specific device view, a status
 * panel with the outside-temperature flag, the event's name, time and icon, its address and a map
 * placemark. onCreate injects dependencies and creates the two fragments. setupToolbar attaches
 * the fragments and parses the event from the JSON held in deviceKey. onResume pushes the event
 * into the fragments and fills the text, colour and map. onResume reads eventBatch, so
 * setupToolbar must have run before it.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.fragments.AlarmStatusFragment;
import ru.melritra.pandora.ui.fragments.MapContainerFragment;
import ru.melritra.pandora.ui.fragments.MapPresenter;
import ru.melritra.pandora.ui.fragments.StatusMenuFragment;

import unnamed.ReverseGeocoder;
import unnamed.DeviceViewBase;
import unnamed.EventResources;
import unnamed.LentaEventBatch;
import unnamed.ThemeUtils;
import unnamed.TimeUtils;

public class DeviceEventDetailActivity extends BaseActivity {

    private DeviceViewBase infoFragment;
    private AlarmStatusFragment outTempFragment;
    private LentaEventBatch eventBatch;

    MapContainerFragment mapFragment;

    protected TextView addressText;

    protected TextView timeText;

    protected ImageView eventIcon;

    protected TextView eventNameText;

    /**
     * JSON text of the event batch, parsed in setupToolbar.
     */
    protected String deviceKey;

    @Inject
    ReverseGeocoder mapController;

    private void showAddress(String address) {
        addressText.setText(address);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();

        if (!ensureDevice()) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments were created in onCreate after the device check.
        ft.replace(R.id.info_container, infoFragment);
        ft.replace(R.id.temperature_status_container, outTempFragment);
        ft.commit();

        // The transactions run at once so both fragments are attached before onResume calls into
        // them.
        fm.executePendingTransactions();

        eventBatch = helper.fromJson(deviceKey, LentaEventBatch.class);

        // Both resource ids come from the event; a mapMarkerRes of 0 or less later means no marker
        // drawable.
        mapMarkerRes = EventResources.getMapEventIcon(eventBatch.getEvent(), this);
        eventIconRes = EventResources.getEventIcon(eventBatch.getEvent(), this);

        setTitle(device.getName());

        // The map is hidden when either coordinate is missing or both are exactly zero; a single
        // zero coordinate still leaves it visible.
        if (eventBatch.getEvent().getX() == null || eventBatch.getEvent().getY() == null
                || (eventBatch.getEvent().getX() == 0.0 && eventBatch.getEvent().getY() == 0.0)) {
            mapFragment.getView().setVisibility(View.GONE);
        }

        if (mapFragment != null) {
            // When the map finishes loading, the route is drawn at the event's position; marker
            // selections and taps are ignored.
            mapFragment.setListener(new MapPresenter.Listener() {
                @Override
                public void onMarkerSelected(int markerId) {}

                @Override
                public void onLoaded() {
                    mapFragment.drawRoute(
                            true,
                            0,
                            18,
                            new LatLng(eventBatch.getEvent().getX(), eventBatch.getEvent().getY()));
                }

                @Override
                public void onMapTapped(LatLng latLng) {}
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before the device check, so mapController is set for onDestroy even if
        // onCreate returns early.
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);

        if (!ensureDevice()) {
            return;
        }

        // The device view is chosen from the skin stored for this device id and its Bluetooth
        // address.
        infoFragment = DeviceViewBase.createForSkin(session.getDeviceStore().getSkin(device.getId(), device.getBluetoothAddress()));
        // The status fragment is built with this flag argument set to true.
        outTempFragment = StatusMenuFragment.newInstance()
                .arg("ru.melritra.toyotares.IS_SHOW_OUT_TEMP_ARG", true)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapController.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        infoFragment.onLentaEvent(eventBatch.getEvent(), true);

        if (outTempFragment != null) {
            outTempFragment.showEvent(eventBatch.getEvent(), true);
        }

        // The lookup needs both coordinates to be present; zero values are still geocoded here.
        if (eventBatch.getEvent().getX() != null && eventBatch.getEvent().getY() != null) {
            mapController.reverseGeocode(
                    eventBatch.getEvent().getX(),
                    eventBatch.getEvent().getY(),
                    this::showAddress
            );
        }

        // Titles normally use eventid1 alone, while drive-quality events also pass eventid2; an
        // empty title falls back to the unknown-event string.
        String name = EventResources.getEventTitle(eventBatch.getEvent().getEventid1(), null, this);

        if (eventBatch.getEvent().getEventid1() == PandoraConstants.DEVICE_EVENT_DRIVE_QUALITY_ID)
            name = EventResources.getEventTitle(eventBatch.getEvent().getEventid1(), eventBatch.getEvent().getEventid2(), this);

        name = TextUtils.isEmpty(name) ? getString(R.string.lenta_event_unknown) : name;

        eventNameText.setText(name);

        // The pattern gives the day, the full month name and a 24-hour time.
        timeText.setText(TimeUtils.formatDate(eventBatch.getEventId() * 1000, "dd MMMM HH:mm", true));

        eventIcon.setImageResource(eventIconRes);

        // The name is red when the alarm flag is set or the event ids count as an alert; otherwise
        // it uses a colour from a theme attribute.
        eventNameText.setTextColor(ContextCompat.getColor(this, (eventBatch.getEvent().getAlarmStatusState().isB_alarm() ||
                PandoraConstants.isAlertEvent(eventBatch.getEvent().getEventid1(), eventBatch.getEvent().getEventid2())) ? R.color.md_red_500 : ThemeUtils.getAttrResourceId(2130969354, this)));

        // A placemark needs both coordinates to be strictly positive, a stricter test than the one
        // that hides the map, so an event with a negative coordinate shows the map but no marker.
        if (mapFragment != null && eventBatch.getEvent().getX() != null && eventBatch.getEvent().getY() != null
                && eventBatch.getEvent().getX() > 0 && eventBatch.getEvent().getY() > 0) {
            mapFragment.addPlacemark(
                    0,
                    mapMarkerRes > 0 ? ContextCompat.getDrawable(getBaseContext(), mapMarkerRes) : null,
                    null,
                    new LatLng(eventBatch.getEvent().getX(),
                            eventBatch.getEvent().getY()), true, 0f, false
            );
            // The route is drawn here right away, as well as in the onLoaded callback set in
            // setupToolbar.
            mapFragment.drawRoute(true, 0, 18, new LatLng(eventBatch.getEvent().getX(), eventBatch.getEvent().getY()));
        }
    }

    /**
     * Set in setupToolbar and read in onResume.
     */
    private int mapMarkerRes;
    private int eventIconRes;

}
