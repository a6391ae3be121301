/*
 * Wraps a MapView in a support fragment and exposes its drawing and camera operations through
 * MapPresenter. Every drawing and camera call goes through getMapAsync, which queues callbacks in
 * pendingCallbacks until onCreateView creates the MapView and hands them over, so callers may draw
 * before the view exists. Markers are kept by caller id, so that a marker can be replaced and a
 * tapped marker can be reported back by its id. The lifecycle methods forward to the MapView, and
 * onDestroyView drops it, so later calls queue again.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.ui.fragments.MapPresenter;
import ru.melritra.pandora.ui.views.TouchableWrapper;

public class DeviceMapFragment extends android.support.v4.app.Fragment implements MapPresenter {

    /**
     * Assigned only in setupMap once the map is ready; getMapType dereferences it directly and
     * needs that to have happened.
     */
    private GoogleMap map;
    private MapView mapView;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    /**
     * Set to true by the first touch on the wrapper and also writable through setVisible; isReady
     * returns it.
     */
    private boolean touched = false;
    /**
     * Maps caller ids to live markers. clear() empties it, and onMarkerClick searches it to report
     * ids.
     */
    private Map<Integer, Marker> markers = new HashMap<>();
    protected Listener mapListener;

    /**
     * Each point is copied into a new LatLng. points is a raw list whose elements are cast, so an
     * element that is not a LatLng throws ClassCastException.
     */
    private static void addPolygon(int width, int strokeColor, int fillColor, java.util.List points, GoogleMap googleMap) {
        PolygonOptions options = (PolygonOptions) new PolygonOptions()
                .strokeWidth((float) width)
                .strokeColor(strokeColor)
                .fillColor(fillColor);
        Iterator iterator = points.iterator();
        while (iterator.hasNext()) {
            LatLng point = (LatLng) iterator.next();
            options.add(new LatLng(point.latitude, point.longitude));
        }
        googleMap.addPolygon(options);
    }

    private static void addPolyline(int width, int strokeColor, List points, GoogleMap googleMap) {
        PolylineOptions options = (PolylineOptions) new PolylineOptions()
                .width((float) width)
                .color(strokeColor);
        Iterator iterator = points.iterator();
        while (iterator.hasNext()) {
            LatLng point = (LatLng) iterator.next();
            options.add(new LatLng(point.latitude, point.longitude));
        }
        googleMap.addPolyline(options);
    }

    /**
     * The visible argument is applied as the flat flag, which makes the marker lie on the map
     * surface and turn with it.
     */
    private void addMarker(int id, LatLng position, boolean visible, Float rotation, Drawable drawable, String title, boolean centered, GoogleMap googleMap) {
        // A marker with the same id is replaced
        if (markers.containsKey(id)) {
            ((Marker) markers.get(id)).remove();
        }
        MarkerOptions mo = new MarkerOptions()
                .position(new LatLng(position.latitude, position.longitude))
                .flat(visible)
                .rotation(rotation);
        if (drawable == null) {
            // Without a drawable, a themed default icon is used; any drawable must be a
            // BitmapDrawable because of the cast below.
            drawable = ContextCompat.getDrawable(getContext(), DrawableUtils.getAttrResourceId(2130968851, getContext()));
        }
        mo.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap()));
        if (title != null) {
            mo.title(title);
        }
        // Centered markers are anchored at their middle; otherwise the Maps default anchor at the
        // bottom centre applies.
        if (centered) {
            mo.anchor(0.5f, 0.5f);
        }
        Marker marker = googleMap.addMarker(mo);
        // A repeated id replaces the stored marker after the old one was removed above.
        markers.put(id, marker);
    }

    private static void addCircle(LatLng position, int radius, int strokeColor, int fillColor, int width, GoogleMap googleMap) {
        CircleOptions options = new CircleOptions()
                .center(new LatLng(position.latitude, position.longitude))
                .radius((double) radius)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth((float) width);
        googleMap.addCircle(options);
    }

    /**
     * Animations last 700 ms; a non-animated update jumps the camera at once.
     */
    private static void setCamera(boolean animate, GoogleMap googleMap, CameraUpdate update) {
        if (animate) {
            googleMap.animateCamera(update, 700, null);
        } else {
            googleMap.moveCamera(update);
        }
    }

    /**
     * With two or more points the camera fits their bounds plus padding, and zoom is ignored. With
     * exactly one point the camera centres on it at zoom. An empty array would fail at points[0],
     * which drawRoute prevents.
     */
    private static void zoomToBounds(LatLng[] points, int padding, int zoom, boolean animate, GoogleMap googleMap) {
        LatLngBounds bounds;
        CameraUpdate update;
        if (points.length > 1) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int index = 0;
            while (index < points.length) {
                LatLng point = points[index];
                builder.include(new LatLng(point.latitude, point.longitude));
                ++index;
            }
            bounds = builder.build();
            update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        } else {
            CameraPosition camera = (new CameraPosition.Builder()).target(new LatLng(points[0].latitude, points[0].longitude)).zoom(zoom).build();
            update = CameraUpdateFactory.newCameraPosition(camera);
        }

        try {
            if (animate) {
                googleMap.animateCamera(update, 700, null);
            } else {
                googleMap.moveCamera(update);
            }
        } catch (IllegalStateException e) {
            // The map is not laid out yet; retry once it has loaded
            CameraUpdate pending = update;
            googleMap.setOnMapLoadedCallback(() -> setCamera(animate, googleMap, pending));
        }

    }

    /**
     * Toggles the info window and reports the id of every stored marker with a matching id.
     * Returning true consumes the tap, so the map's default centring and info window are skipped.
     */
    private boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        Iterator iterator = markers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Marker> markerEntry = (Map.Entry) iterator.next();
            if (((Marker) markerEntry.getValue()).getId().equals(marker.getId())) {
                if (mapListener != null) {
                    mapListener.onMarkerSelected((Integer) markerEntry.getKey());
                }
            }
        }
        return true;
    }

    private static void enableMyLocation(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(true);
    }

    private static void clearMap(GoogleMap googleMap) {
        googleMap.clear();
    }

    /**
     * Runs as the first callback queued after view creation. Callbacks queued earlier were handed
     * to the view before it, so they run before map is assigned.
     */
    private void setupMap(GoogleMap googleMap) {
        map = googleMap;
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMyLocationEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    @Override
    public int getMapType() {
        return (int) map.getCameraPosition().zoom;
    }

    @Override
    public void addMarker(int strokeColor, int width, int fillColor, LatLng center, int radius) {
        getMapAsync(googleMap -> addCircle(center, radius, strokeColor, fillColor, width, googleMap));
    }

    @Override
    public void addPolyline(int strokeColor, int width, int fillColor, List<LatLng> points) {
        getMapAsync(googleMap -> addPolygon(width, strokeColor, fillColor, points, googleMap));
    }

    @Override
    public void addCircle(int color, int width, List<LatLng> points) {
        getMapAsync(googleMap -> addPolyline(width, color, points, googleMap));
    }

    @Override
    public void addPlacemark(int entityId, Drawable drawable, String title, LatLng position, boolean bcenter, Float rotation, boolean bvisible) {
        getMapAsync(googleMap -> addMarker(entityId, position, bvisible, rotation, drawable, title, bcenter, googleMap));
    }

    @Override
    public void setListener(Listener listener) {
        mapListener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        // Writes the same flag that a touch sets and that isReady returns.
        touched = visible;
    }

    @Override
    public void drawRoute(boolean animate, int padding, int zoom, LatLng... points) {
        // An empty point list is ignored because zoomToBounds reads points[0].
        if (points.length == 0)
            return;
        getMapAsync(googleMap -> zoomToBounds(points, padding, zoom, animate, googleMap));
    }

    @Override
    public boolean isReady() {
        return touched;
    }

    @Override
    public void clear() {
        // The id map is emptied at once, but the map itself is cleared only when the callback
        // runs.
        getMapAsync(googleMap -> clearMap(googleMap));
        markers.clear();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void show() {
        // setMyLocationEnabled needs a granted location permission at runtime; redraw turns the
        // layer off again.
        getMapAsync(googleMap -> enableMyLocation(googleMap));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void redraw() {
        getMapAsync(googleMap -> disableMyLocation(googleMap));
    }

    private static void disableMyLocation(GoogleMap googleMap) {
        googleMap.setMyLocationEnabled(false);
    }

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getContext());
        mapView.onCreate(savedInstanceState);
        View view = mapView;
        // Callbacks queued before the view existed are handed over in order. The list is then
        // emptied so none of them is handed over twice.
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        getMapAsync(googleMap -> setupMap(googleMap));
        // The map view sits inside a TouchableWrapper, and its touch-start sets touched.
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        wrapper.addView(view);
        wrapper.setActionListener(new TouchableWrapper.TouchActionListener() {
            @Override
            public void onTouchStart() {
                touched = true;
            }
            @Override
            public void onTouchMove() {

            }
        });
        return wrapper;
    }

    /**
     * Hands the callback to the map view, or keeps it until onCreateView has made the view.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            pendingCallbacks.add(callback);
        } else {
            mapView.getMapAsync(callback);
        }
    }

    @Override
    public void onStart() {
        // onStart and onResume forward after calling super, while onPause and onStop forward
        // before it.
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // mapView is nulled here, so getMapAsync queues again until the next onCreateView; the
        // other lifecycle forwards assume it is non-null.
        mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }
}
