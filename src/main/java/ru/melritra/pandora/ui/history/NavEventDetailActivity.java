/*
 * Shows a single navigation event. setupToolbar parses the event JSON, finds the map fragment and
 * sets the title. onResume fills the date, title, position source, voltage and temperature views
 * and marks the point on the map. The address comes from the reverse geocoder through setAddress,
 * and the geocoder request is cancelled on destroy.
 */
package ru.melritra.pandora.ui.history;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.EventBody;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import com.google.gson.Gson;
import unnamed.ReverseGeocoder;
import unnamed.LentaEventBatch;
import unnamed.BitUtils;
import unnamed.TimeUtils;
import unnamed.EventResources;
import unnamed.DrawableUtils;

public class NavEventDetailActivity extends BaseActivity {

    @Inject
    ReverseGeocoder geocoder;

    /**
     * JSON of the event batch, parsed into eventHolder by setupToolbar, which must run before
     * onResume reads it.
     */
    protected String eventJson;

    protected TextView addressView;

    protected TextView dateView;

    protected TextView titleView;

    protected TextView statusView;

    protected TextView voltageView;

    protected TextView tempView;

    private LentaEventBatch eventHolder;
    private MapFragment_ mapFragment;

    private void setAddress(String address) {
        addressView.setText(address);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        eventHolder = helper.fromJson(eventJson, LentaEventBatch.class);
        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.mapFragmentHistory);
        }

        mapFragment.setListener(new MapPresenter.Listener() {
            @Override
            public void onLoaded() {
                // Skips centring when either coordinate is missing; unlike the device-service
                // screen, X and Y go to LatLng without scaling.
                if (eventHolder.getEvent().getX() == null || eventHolder.getEvent().getY() == null) return;
                mapFragment.drawRoute(true, 0, 14,
                        new LatLng(eventHolder.getEvent().getX(), eventHolder.getEvent().getY()));
            }

            @Override
            public void onMarkerSelected(int index) {

            }


            @Override
            public void onMapTapped(LatLng latLng) {

            }
        });

        setTitle(EventResources.getEventTitle(eventHolder.getEvent().getEventid1(), null, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geocoder.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // ensureDevice comes from the parent; when it returns false nothing is filled in,
        // including the device-dependent temperature.
        if (!ensureDevice()) return;
        // eventId is treated as seconds; multiplying by 1000L keeps the product a long, so
        // 1234567890 becomes 1234567890000 ms.
        dateView.setText(TimeUtils.formatDate(eventHolder.getEventId() * 1000L, "dd MMMM HH:mm", true));
        titleView.setText(EventResources.getEventTitle(eventHolder.getEvent().getEventid1(), null, this));


        // The geocoder hands its result to setAddress, which writes it into the address view.
        geocoder.reverseGeocode(eventHolder.getEvent().getX(), eventHolder.getEvent().getY(), (this::setAddress));

        if (eventHolder.getEvent().getX() != null && eventHolder.getEvent().getY() != null) {
            mapFragment.drawRoute(true, 0, 14,
                        new LatLng(eventHolder.getEvent().getX(), eventHolder.getEvent().getY()));
            mapFragment.addPlacemark(0, ContextCompat.getDrawable(getBaseContext(), DrawableUtils.getAttrResourceId(R.attr.ic_circle, this)), null,
                    new LatLng(eventHolder.getEvent().getX(), eventHolder.getEvent().getY()), true, 0f, false);
        }

        // The default source comes from the alarm state's GPS flag; nav-point events that carry a
        // body override it below.
        statusView.setText(eventHolder.getEvent().getAlarmStatusState().isB_gps() ? R.string.gps :  R.string.lbs);

        if (eventHolder.getEvent().getEventid1() == PandoraConstants.DEVICE_EVENT_NAV_POINT_ID && eventHolder.getEvent().getBody() != null) {
            EventBody eventBody = new Gson().fromJson(eventHolder.getEvent().getBody().toString(), EventBody.class);
            // The body is re-serialised and parsed as EventBody; a status with flag 1 set shows
            // LBS, otherwise GPS.
            statusView.setText(BitUtils.hasAllFlags(eventBody.getStatus(), 1) ? "LBS" : "GPS");
        }

        // A missing voltage shows as 0.0V; values are rounded to one decimal with the default
        // locale's decimal mark, so 12.46 gives 12.5V.
        voltageView.setText(String.format("%.1fV", eventHolder.getEvent().getVoltage() != null ? eventHolder.getEvent().getVoltage() : 0d));
        // Devices of type nav8 show the cabin temperature and others the engine temperature; %d
        // needs an integer value, so 23 gives 23°C.
        tempView.setText(String.format("%d\u00b0C", device.getType().equals("nav8") ? eventHolder.getEvent().getCabin_temp() : eventHolder.getEvent().getEngine_temp()));
    }
}
