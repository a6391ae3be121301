/*
 * Hosts one map child fragment, picked from the saved map type, and forwards drawing and listener
 * calls to it through MapPresenter. setupMapFragment has to run first: until it binds a presenter,
 * every forwarding method except getMapType returns without effect. The listener is stored here so
 * it reaches the presenter whether it is set before or after setup. Location permission results
 * are kept in locationEnabled, which gates later location requests.
 */
package ru.melritra.pandora.ui.fragments;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.melritra.pandora.BaseFragment;
import ru.melritra.pandora.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.DeviceMapFragment;
import unnamed.MapType;
import unnamed.OsmTileMapFragment;
import unnamed.YandexMapFragment;

public class MapContainerFragment extends BaseFragment {
    private MapPresenter            mapFragment;
    private MapPresenter.Listener   listener;
    /**
     * Starts true; a denied location request sets it false, after which requestLocation does
     * nothing.
     */
    private boolean                 locationEnabled = true;

    private void setLocationEnabled(Boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
        // Only a granted result calls show on the presenter.
        if ( locationEnabled )
            mapFragment.show();
    }

    public void addMarker(int type, int drawableId, int apply, LatLng latLng, int zIndex) {
        if (mapFragment == null) return;
        mapFragment.addMarker(type, drawableId, apply, latLng, zIndex);
    }

    public void addPolyline(int width, int color, int zIndex, List<LatLng> latLngs) {
        if (mapFragment == null) return;
        mapFragment.addPolyline(width, color, zIndex, latLngs);
    }

    public void addCircle(int zIndex, int radius, List<LatLng> fillColor) {
        if (mapFragment == null) return;
        mapFragment.addCircle(zIndex, radius, fillColor);
    }

    public void addPlacemark(int placemarkType, Drawable drawable, String toSpannedString, LatLng latLng, boolean apply, Float zIndex, boolean apply1) {
        if (mapFragment == null) return;
        mapFragment.addPlacemark(placemarkType, drawable, toSpannedString, latLng, apply, zIndex, apply1);
    }

    public void setListener(MapPresenter.Listener listener) {
        this.listener = listener;
        // Stored even when no presenter exists yet, so setupMapFragment can pass it on later.
        if (mapFragment == null) return;
        mapFragment.setListener(listener);
    }

    public void setMapVisible(boolean b) {
        if (mapFragment == null) return;
        mapFragment.setVisible(b);
    }

    public void drawRoute(boolean circle, int strokeColor, int fillColor, LatLng... points) {
        if (mapFragment == null) return;
        mapFragment.drawRoute(circle, strokeColor, fillColor, points);
    }



    public void setupMapFragment() {
        // The storage permission result is not used by the selection below, which runs without
        // waiting for it.
        dialog.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MapContainerFragment::onPermissionResult);
        // Without mounted external storage, a plain layout fragment takes the map's place and no
        // presenter is bound here, so drawing calls have no effect.
        if ( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.map_fragment, SimpleLayoutFragment.newBuilder().build())
                    .commit();
            // Applies the replacement immediately instead of on a later pass.
            getChildFragmentManager().executePendingTransactions();
        } else {
            Fragment fragment = getChildFragmentManager()
                    .findFragmentById(R.id.map_fragment);
            // An existing child, such as one restored after recreation, is reused instead of
            // adding another.
            if ( fragment == null ) {
                // Yandex light and dark share the first argument 0 and differ only in the boolean;
                // the public variant passes 2.
                if (appComponent.getSettings().getMapType() == MapType.YANDEX_LIGHT ) {
                    fragment = YandexMapFragment.newInstance(0, false);
                } else if (appComponent.getSettings().getMapType() == MapType.YANDEX_DARK ) {
                    fragment = YandexMapFragment.newInstance(0, true);
                } else if (appComponent.getSettings().getMapType() == MapType.YANDEX_PUBLIC ) {
                    fragment = YandexMapFragment.newInstance(2, false);
                } else if (appComponent.getSettings().getMapType() == MapType.OSM ) {
                    fragment = new OsmTileMapFragment();
                } else if (appComponent.getSettings().getMapType() == MapType.GOOGLE ) {
                    fragment = new DeviceMapFragment();
                }
                getChildFragmentManager().beginTransaction().replace(R.id.map_fragment, fragment).commit();
            }
            // The child is cast to MapPresenter, so every fragment placed in this container must
            // implement it.
            this.mapFragment = ((MapPresenter) fragment);
            if ( this.listener != null )
                this.mapFragment.setListener(this.listener);
        }
    }

    public void notifyListener() {
        if ( this.listener != null )
            this.listener.onLoaded();
    }

    public boolean isReady() {
        // False until a presenter is bound.
        return mapFragment != null && mapFragment.isReady();
    }

    public void clearMap() {
        if (mapFragment == null) return;
        mapFragment.clear();
    }
    public void requestLocation() {
        // Skipped before setup and after a denied location request.
        if ( mapFragment == null || !locationEnabled )
            return;
        dialog.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setLocationEnabled);
    }

    private static void onPermissionResult(Boolean called) {

    }

    public void redraw() {
        if (mapFragment == null) return;
        mapFragment.redraw();
    }
    public int getMapType() {
        return mapFragment.getMapType();
    }
}
