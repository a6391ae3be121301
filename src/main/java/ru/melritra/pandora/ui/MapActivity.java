/*
 * Shows a map that centres either on the device's last reported position or on the phone's own
 * location; target records which. setupToolbar creates the progress dialog and attaches a listener
 * to the map fragment. On each load the listener switches targets: a device map asks for the phone
 * location, otherwise the car marker is drawn. Status updates move the car marker only while the
 * device is the target.
 */
package ru.melritra.pandora.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import ru.melritra.pandora.R;

import ru.melritra.pandora.BaseActivity;
import ru.melritra.pandora.otto.events.pandora.LastStatusUpdated;
import ru.melritra.pandora.ui.fragments.MapFragment_;
import ru.melritra.pandora.ui.fragments.MapPresenter;

import unnamed.DrawableUtils;
import com.squareup.otto.Subscribe;

public class MapActivity extends BaseActivity {
    private MapFragment_ mapFragment;
    private ProgressDialog progressDialog;
    /**
     * Null until the first marker draw or location request; onLoaded treats null like MY and draws
     * the car marker.
     */
    private MapTarget target;

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        getSupportActionBar().setTitle(getString(R.string.map_title));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.map_loading_progress));
        // Any dismissal, including the one in onMapTapped, redraws the map.
        progressDialog.setOnDismissListener(this::onProgressDismissed);
        if (mapFragment == null) {
            mapFragment = (MapFragment_) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        }

        mapFragment.setListener(new MapPresenter.Listener() {
            @Override public void onLoaded() {
                mapFragment.setMapVisible(false);
                // Repeated loads alternate: the first draws the car and sets DEVICE, and the next
                // switches to the phone location.
                if (target == MapTarget.DEVICE) {
                    showMyLocation();
                } else {
                    updateDeviceMarker(true);
                }
            }

            @Override public void onMapTapped(LatLng latLng) {
                progressDialog.dismiss();
                mapFragment.redraw();
                // The zoom argument is the larger of getMapType() and 16.
                mapFragment.drawRoute(true, 0, mapFragment.getMapType() > 16 ? mapFragment.getMapType() : 16, latLng);
                // The tapped point uses placemark id 0, separate from the car marker's id 1.
                mapFragment.addPlacemark(0, ContextCompat.getDrawable(getApplicationContext(), DrawableUtils.getAttrResourceId(R.attr.placemarkPurple, MapActivity.this)), null, latLng, false, 0f, true);
            }

            @Override public void onMarkerSelected(int index) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        mapFragment.redraw();
    }

    private void onProgressDismissed(DialogInterface dialogInterface) {
        mapFragment.redraw();
    }

    @Subscribe
    public void onLastStatusUpdated(LastStatusUpdated event) {
        if (target == MapTarget.DEVICE && device.getId() == event.getDevId())
            updateDeviceMarker(!mapFragment.isReady());
    }

    private void updateDeviceMarker(boolean zoomToMarker) {
        if (device == null || !device.existLastStatus()) return;
        // DEVICE is set before the coordinate check, so a status with null coordinates still
        // switches the target.
        target = MapTarget.DEVICE;
        Double lat = device.getLastStatus().getX();
        Double lng = device.getLastStatus().getY();
        if (lat == null || lng == null) return;
        LatLng latLng = new LatLng(lat, lng);
        // Rotation defaults to 0 when the status has none; a value such as 90.7 becomes 90 through
        // intValue.
        long rot = device.getLastStatus().getRot() != null ? device.getLastStatus().getRot().intValue() : 0;
        mapFragment.addPlacemark(1, ContextCompat.getDrawable(MapActivity.this, DrawableUtils.getAttrResourceId(R.attr.placemarkCar, MapActivity.this)), null, latLng, true, (float) rot, true);
        if (zoomToMarker)
            mapFragment.drawRoute(true, 0, 16, latLng);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map fragment is already found here, because setupToolbar ran from setContentView
        // during onCreate.
        updateDeviceMarker(true);
    }

    private void showMyLocation() {
        target = MapTarget.MY;
        progressDialog.show();
        mapFragment.requestLocation();
    }

    private enum MapTarget {MY, DEVICE}
}
