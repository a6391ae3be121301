/*
 * Contract that map child fragments implement so MapContainerFragment can drive them: listener and
 * visibility control, readiness, clearing and redrawing, drawing routes, markers, polylines,
 * placemarks and circles, and reporting the map type. The nested Listener reports load completion,
 * map taps and marker selection back to the host.
 */
package ru.melritra.pandora.ui.fragments;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface MapPresenter {
    void setListener(MapPresenter.Listener listener);
    void setVisible(boolean visible);
    boolean isReady();
    void clear();

    void show();
    void redraw();
    void drawRoute(boolean show, int lineColor, int color, LatLng... coords);
    void addMarker(int depth, int icon, int offsetX, LatLng position, int offsetY);
    void addPolyline(int width, int lineColor, int color, List<LatLng> coords);
    void addPlacemark(int z, Drawable icon, String tag, LatLng pos, boolean isIcon, Float rotation, boolean visible);
    void addCircle(int center, int radius, List<LatLng> coords);
    int getMapType();

    interface Listener {
        void onLoaded();
        void onMapTapped(LatLng latLng);

        void onMarkerSelected(int needed_marker);
    }
}
