/*
 * Shows one device-service event on a map. setupToolbar parses the event JSON, titles the toolbar
 * from the event's rule, prepares a blocking progress dialog and hooks the map fragment. onResume
 * centres the map on the event coordinates and drops a placemark; for events of type 5 it also
 * fetches the event's geozone, which drawGeoZone draws while closing the dialog. The dialog is
 * dismissed on pause and on error, and the geozone request is cancelled on destroy.
 */
package ru.melritra.pandora.ui.history;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.GeoZoneResult;
import ru.melritra.pandora.otto.events.global.NeedTryAgain;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import unnamed.GeoZoneInteractor;
import unnamed.LentaEventRequest;
import unnamed.RuleResources;
import unnamed.ThemeUtils;

public class DeviceServiceEventDetailActivity extends BaseActivity {

    @Inject
    GeoZoneInteractor geoZoneInteractor;

    /**
     * JSON text of the event, parsed into eventData by setupToolbar; it must be set before that
     * call.
     */
    protected String eventJson;

    private MapFragment_ mapFragment;
    private LentaEventRequest eventData;
    private ProgressDialog progressDialog;
    /**
     * Icon resource for the placemark; a value of 0 or less means no drawable is loaded.
     */
    private int iconResId;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // eventData is first set here, so onResume, onNeedTryAgain and the map listener all depend
        // on setupToolbar having run.
        eventData = helper.fromJson(eventJson, LentaEventRequest.class);
        getSupportActionBar().setTitle(RuleResources.getRuleText(eventData.getEvent(), this));
        getSupportActionBar().setSubtitle(RuleResources.getRuleValueText(eventData.getEvent(), this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancellable, so it closes only through the dismiss calls in drawGeoZone, onPause and
        // onErrorPrepare.
        progressDialog.setCancelable(false);

        // Looked up on the first call and reused on later ones.
        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.mapFragmentHistory);
        }

        mapFragment.setListener(new MapPresenter.Listener() {

            @Override
            public void onLoaded() {
                // X and Y are integers scaled by a million, with X passed as latitude: X =
                // 55751244 gives 55751244 / 1E6f ≈ 55.7512.
                mapFragment.drawRoute(true, 0, 17,
                        new LatLng(eventData.getEvent().getValues().getX().longValue() / 1E6f, eventData.getEvent().getValues().getY().longValue() / 1E6f));
            }

            @Override
            public void onMarkerSelected(int index) {

            }

            @Override
            public void onMapTapped(LatLng latLng) {

            }
        });


        iconResId = RuleResources.getMapRuleIcon(eventData.getEvent(), this);
    }

    @Override
    public void onErrorPrepare() {
        super.onErrorPrepare();
        progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills geoZoneInteractor, which onResume, onNeedTryAgain and onDestroy use.
        PandoraApplication.getComponentInjector().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        geoZoneInteractor.cancel();
    }

    /**
     * Повторно запрашивает геозону, если повтор запрошен для GeoZoneInteractor.
     * @param event событие с именем класса интерактора
     */
    @Override
    @Subscribe
    public void onNeedTryAgain(NeedTryAgain event) {
        // Handles only a retry for GeoZoneInteractor; retries for other interactors are ignored
        // here, and the parent handler is not called.
        if (event.getInteractorClassName().equals(GeoZoneInteractor.class.getName())) {
            geoZoneInteractor.executeWithCallback(eventData.getEvent().getGeozone_id(), this::drawGeoZone);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A geozone is fetched only for events of type 5; the dialog stays up until drawGeoZone or
        // an error dismisses it.
        if (eventData.getEvent().getType() == 5) {
            progressDialog.show();
            geoZoneInteractor.executeWithCallback(eventData.getEvent().getGeozone_id(), this::drawGeoZone);
        }

        mapFragment.drawRoute(true, 0, 17,
                new LatLng(eventData.getEvent().getValues().getX().longValue() / 1E6f, eventData.getEvent().getValues().getY().longValue() / 1E6f));


        // A non-positive iconResId passes a null drawable instead of loading a resource.
        mapFragment.addPlacemark(0, iconResId > 0 ? ContextCompat.getDrawable(getBaseContext(), iconResId) : null, null,
                new LatLng(eventData.getEvent().getValues().getX().longValue() / 1E6f, eventData.getEvent().getValues().getY().longValue() / 1E6f),
                true, 0f, false);
    }

    public void drawGeoZone(GeoZoneResult geoZone) {
        // Dismissed before any early return, so the dialog also closes when the zone has no
        // points.
        progressDialog.dismiss();
        if (TextUtils.isEmpty(geoZone.getPoints())) return;
        // Points are a JSON array of [latitude, longitude] pairs, so [[55.75,37.61],[55.76,37.62]]
        // becomes two entries.
        Type type = new TypeToken<List<Double[]>>(){}.getType();
        List<Double[]> geoPoints = helper.fromJson(geoZone.getPoints(), type);

        switch (geoZone.getType()) {
            // A circle uses only the first point as its centre plus the zone's radius; any type
            // other than these three cases draws nothing.
            case "circle":
                mapFragment.addMarker(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(R.attr.bgGeozone, this)),
                        5,
                        ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(R.attr.bgGeozoneStroke, this)),
                        new LatLng(geoPoints.get(0)[0], geoPoints.get(0)[1]),
                        geoZone.getRadius());
                break;
            case "polygon":
                // Points are converted in JSON order, so the shape follows that order.
                List<LatLng> polygon = new ArrayList<>();
                for (Double[] point: geoPoints) {
                    polygon.add(new LatLng(point[0], point[1]));
                }

                mapFragment.addPolyline(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(R.attr.bgGeozone, this)),
                        5,
                        ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(R.attr.bgGeozoneStroke, this)),
                        polygon);

                break;
            case "polyline":
                List<LatLng> polyline = new ArrayList<>();
                for (Double[] point: geoPoints) {
                    polyline.add(new LatLng(point[0], point[1]));
                }

                mapFragment.addCircle(ContextCompat.getColor(this, ThemeUtils.getAttrResourceId(R.attr.zoneStroke, this)),
                        5,
                        polyline);
                break;
        }
    }
}
