/*
 * Map screen on osmdroid behind the MapPresenter interface. onCreateView builds the MapView, its
 * controller and the location overlay; most other methods return early while the view is missing,
 * though show and redraw need the overlay. Shapes are tracked for later removal: markers by caller
 * id, lines in a growing list, and one filled polygon that each area call replaces. The listener
 * gets marker taps and the user's location, taken from the first GPS fix and then cached.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.util.StorageUtils;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import ru.melritra.pandora.ui.fragments.MapPresenter;

public class OsmMapFragment extends Fragment implements MapPresenter {

    private MapView mapView;
    private IMapController mapController;
    private Polygon polygon;
    private MyLocationNewOverlay myLocationOverlay;
    private GeoPoint myLocation;
    protected Listener listener;

    /**
     * Set by the first touch-down on the map and overwritten by setVisible; isReady returns it.
     */
    private boolean touchActive = false;
    /**
     * Placemarks by caller id; addPlacemark removes the old marker for an id before adding, so ids
     * stay unique.
     */
    private Map<Integer, Marker> markers = new HashMap<>();
    private List<Polyline> polylines = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before the MapView is built so the view is created with this base path.
        org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(StorageUtils.getStorage());

        mapView = new MapView(container.getContext());
        mapController = mapView.getController();
        mapView.setMultiTouchControls(true);
        // Zoom 4 is also the minimum, so the first view is the widest allowed.
        mapController.setZoom(4);
        mapView.setMinZoomLevel(4d);
        mapView.setMaxZoomLevel(19d);
        mapView.setOnTouchListener((v, event) -> onMapTouch(v, event));

        // Tracking isn't enabled here; show turns it on. Follow mode is off, so fixes don't
        // recenter the map.
        myLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), mapView);
        myLocationOverlay.disableFollowLocation();
        myLocationOverlay.setDrawAccuracyEnabled(true);
        myLocationOverlay.runOnFirstFix(() -> onFirstLocationFix());
        mapView.getOverlays().add(myLocationOverlay);

        return mapView;
    }

    /**
     * Returning true marks the tap as handled by this listener.
     */
    private boolean onMarkerClick(int id, Marker marker, MapView mapView) {
        if (listener != null)
            listener.onMarkerSelected(id);
        return true;
    }

    /**
     * Returning false leaves the event to the MapView, so panning and zooming still work.
     */
    private boolean onMapTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchActive = true;
        return false;
    }

    /**
     * Caches the first fix, reports it on the UI thread, then stops GPS tracking; if the fragment
     * has no activity, the fix is cached but not reported.
     */
    private void onFirstLocationFix() {
        myLocation = myLocationOverlay.getMyLocation();
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> reportMyLocation());
        myLocationOverlay.disableMyLocation();
    }

    private void reportMyLocation() {
        LatLng point = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        if (listener != null)
            listener.onMapTapped(point);
    }

    @Override
    public int getMapType() {
        return mapView.getZoomLevel();
    }

    public void removeMarker(int id) {
        if (mapView == null)
            return;

        Marker marker = markers.get(id);
        if (marker != null) {
            marker.remove(mapView);
            markers.remove(id);
            mapView.invalidate();
        }
    }

    /**
     * Draws a filled circle of rad meters around latLng as a polygon; it shares the one polygon
     * slot with addPolyline, so the last area from either call is removed first.
     */
    @Override
    public void addMarker(int color, int thickness, int fillingColor, LatLng latLng, int rad) {
        if (mapView == null)
            return;

        if (polygon != null)
            mapView.getOverlays().remove(polygon);

        polygon = new Polygon(mapView);
        polygon.setFillColor(fillingColor);
        polygon.setStrokeColor(color);
        polygon.setStrokeWidth(thickness);
        polygon.setPoints(Polygon.pointsAsCircle(new GeoPoint(latLng.latitude, latLng.longitude), rad));
        mapView.getOverlays().add(polygon);
        mapView.invalidate();
    }

    /**
     * Builds a closed, filled polygon through the points in order, replacing the polygon from any
     * earlier call of this method or addMarker.
     */
    @Override
    public void addPolyline(int color, int thickness, int fillingColor, List<LatLng> list) {
        if (mapView == null)
            return;

        if (polygon != null)
            mapView.getOverlays().remove(polygon);

        polygon = new Polygon(mapView);
        polygon.setFillColor(fillingColor);
        polygon.setStrokeColor(color);
        polygon.setStrokeWidth(thickness);
        List<GeoPoint> geoPoints = new ArrayList<>();
        for (LatLng latLng : list) {
            geoPoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
        }
        polygon.setPoints(geoPoints);
        mapView.getOverlays().add(polygon);
        mapView.invalidate();
    }

    /**
     * Draws an open line through the points; lines accumulate in polylines and only clear removes
     * them.
     */
    @Override
    public void addCircle(int color, int thickness, List<LatLng> list) {
        if (mapView == null)
            return;

        Polyline polyline = new Polyline(mapView);
        polyline.setWidth(thickness);
        polyline.setColor(color);
        List<GeoPoint> geoPoints = new ArrayList<>();
        for (LatLng latLng : list) {
            geoPoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
        }
        polyline.setPoints(geoPoints);
        mapView.getOverlays().add(polyline);
        mapView.invalidate();
        polylines.add(polyline);
    }

    /**
     * Adds or replaces the marker for id. anchor true centers the icon on the point, false sets
     * its bottom edge there. With no drawable, the icon comes from a theme attribute resolved by
     * DrawableUtils.
     */
    @Override
    public void addPlacemark(int id, Drawable placemarkDrawable, String title,
                             LatLng latLng, boolean anchor, Float angle, boolean isFlat) {
        if (mapView == null)
            return;

        removeMarker(id);
        GeoPoint geoPoint = new GeoPoint(latLng.latitude, latLng.longitude);
        Marker marker = new Marker(mapView);
        marker.setPosition(geoPoint);
        marker.setAnchor(Marker.ANCHOR_CENTER, anchor ? Marker.ANCHOR_CENTER : Marker.ANCHOR_BOTTOM);
        if (placemarkDrawable == null) {
            int resId = DrawableUtils.getAttrResourceId(2130968851, getContext());
            marker.setIcon(ContextCompat.getDrawable(getContext(), resId));
        } else {
            marker.setIcon(placemarkDrawable);
        }

        if (angle != null)
            marker.setRotation(angle);
        marker.setFlat(isFlat);
        // Titled markers keep their default click handling; only untitled ones report their id on
        // tap.
        if (title != null) {
            marker.setTitle(title);
        } else {
            marker.setOnMarkerClickListener((mark, mapView) -> onMarkerClick(id, mark, mapView));
        }
        mapView.getOverlays().add(marker);
        markers.put(id, marker);
        mapView.invalidate();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Writes touchActive, so this directly sets what isReady returns.
     */
    @Override
    public void setVisible(boolean isVisible) {
        this.touchActive = isVisible;
    }

    /**
     * One point: center on it at defaultZoomLvl. Two or more: zoom to their bounding box, skipping
     * null entries.
     */
    @Override
    public void drawRoute(boolean isWithAnimation, int paddingPx, int defaultZoomLvl, LatLng... route) {
        if (mapController == null)
            return;

        mapController.stopAnimation(true);
        if (route.length == 1) {
            mapController.setZoom(defaultZoomLvl);
            mapController.setCenter(new GeoPoint(route[0].latitude, route[0].longitude));
            return;
        }

        List<GeoPoint> geoPoints = new ArrayList<>();
        for (LatLng latLng : route) {
            if (latLng != null)
                geoPoints.add(new GeoPoint(latLng.latitude, latLng.longitude));
        }
        final BoundingBox box = BoundingBox.fromGeoPoints(geoPoints);
        // Fitting a box needs the view's size; height 0 means no layout yet, so the fit waits for
        // the first layout pass.
        int height = mapView.getScreenRect(null).height();
        if (height > 0) {
            mapView.zoomToBoundingBox(box, false);
            mapView.invalidate();
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mapView.zoomToBoundingBox(box, false);
                            mapView.invalidate();
                            // Unregistering makes the fit run once; removeOnGlobalLayoutListener
                            // exists only from API 16, so older devices use the earlier name.
                            if (Build.VERSION.SDK_INT < 16) {
                                mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
            );
        }
        mapView.invalidate();
    }

    @Override
    public boolean isReady() {
        return touchActive;
    }

    /**
     * Removes all tracked markers, lines and the polygon from the map and forgets them; the
     * location overlay stays.
     */
    @Override
    public void clear() {
        if (mapView == null)
            return;

        for (Marker marker : markers.values()) {
            marker.remove(mapView);
        }
        for (Polyline polyline : polylines) {
            mapView.getOverlays().remove(polyline);
        }
        if (polygon != null)
            mapView.getOverlays().remove(polygon);
        polygon = null;
        markers.clear();
        polylines.clear();
    }

    /**
     * Without a cached location, enables tracking so onFirstLocationFix can report; otherwise
     * reports the cached location at once.
     */
    @Override
    public void show() {
        if (myLocation == null)
            myLocationOverlay.enableMyLocation();
        else if (listener != null)
            listener.onMapTapped(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
    }

    /**
     * Only stops location tracking.
     */
    @Override
    public void redraw() {
        myLocationOverlay.disableMyLocation();
    }
}
