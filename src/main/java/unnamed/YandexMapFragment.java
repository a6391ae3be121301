package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.ui.fragments.MapPresenter;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.IRender;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

/**
 * Map presenter on a Yandex MapView: geozone circles, polygons and polylines through the circle
 * and path overlays, placemarks keyed by id, and my location from the location service.
 */
public class YandexMapFragment extends Fragment implements MapPresenter {
    private static final String LAYER_ARG = "layer";
    private static final String NIGHT_ARG = "night";
    private static final double METRES_PER_DEGREE = 111320.0;

    private MapView mapView;
    private MapController mapController;
    protected Listener listener;
    private boolean touchActive = false;
    private final Map<Integer, Overlay> placemarks = new HashMap<>();
    private final Map<Integer, OverlayItem> placemarkItems = new HashMap<>();
    private final List<Overlay> shapes = new ArrayList<>();
    private final Map<CircleItem, Integer> circleRadii = new HashMap<>();
    private LocationListener locationListener;

    public static YandexMapFragment newInstance(int layer, boolean nightMode) {
        YandexMapFragment fragment = new YandexMapFragment();
        Bundle args = new Bundle();
        args.putInt(LAYER_ARG, layer);
        args.putBoolean(NIGHT_ARG, nightMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(container.getContext());
        mapController = mapView.getMapController();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mapController.setLayer(args.getInt(LAYER_ARG, 0));
        mapController.setNightMode(args.getBoolean(NIGHT_ARG, false));
        mapView.setOnTouchListener((v, event) -> onMapTouch(event));
        return mapView;
    }

    private boolean onMapTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchActive = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Integer id = findPlacemark(event.getX(), event.getY());
            if (id != null && listener != null)
                listener.onMarkerSelected(id);
        }
        return false;
    }

    /** The id of the placemark whose icon covers the screen point, or null. */
    Integer findPlacemark(float x, float y) {
        for (Map.Entry<Integer, OverlayItem> entry : placemarkItems.entrySet()) {
            OverlayItem item = entry.getValue();
            Drawable icon = item.getDrawable();
            ScreenPoint p = mapController.getScreenPoint(item.getGeoPoint());
            int half = icon != null ? Math.max(icon.getIntrinsicWidth(), icon.getIntrinsicHeight()) / 2 : 24;
            if (Math.abs(p.getX() - x) <= half && Math.abs(p.getY() - y) <= half)
                return entry.getKey();
        }
        return null;
    }

    private static GeoPoint toGeoPoint(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    private void addShape(Overlay overlay) {
        shapes.add(overlay);
        mapController.addOverlay(overlay);
    }

    /** Geozone radii are in metres; the circle render draws pixels at the current zoom. */
    private void updateCircleRadii() {
        for (Map.Entry<CircleItem, Integer> entry : circleRadii.entrySet()) {
            GeoPoint center = entry.getKey().geoPoint;
            GeoPoint north = new GeoPoint(center.getLat() + entry.getValue() / METRES_PER_DEGREE, center.getLon());
            entry.getKey().radius = Math.round(Math.abs(mapController.getScreenPoint(center).getY()
                    - mapController.getScreenPoint(north).getY()));
        }
    }

    @Override
    public void addMarker(int color, int thickness, int fillingColor, LatLng latLng, int rad) {
        if (mapController == null)
            return;
        CircleItem circle = new CircleItem();
        circle.geoPoint = toGeoPoint(latLng);
        circle.color = color;
        circle.strokeWidth = thickness;
        circleRadii.put(circle, rad);
        updateCircleRadii();
        addShape(new CircleOverlay(mapController, circle));
    }

    private void addPath(int color, int thickness, List<LatLng> list, boolean isPoly) {
        if (mapController == null)
            return;
        PathItem path = new PathItem();
        path.color = color;
        path.width = thickness;
        for (LatLng latLng : list) {
            path.geoPoints.add(toGeoPoint(latLng));
        }
        addShape(new PathOverlay(mapController, path, isPoly));
    }

    @Override
    public void addPolyline(int color, int thickness, int fillingColor, List<LatLng> list) {
        addPath(color, thickness, list, true);
    }

    @Override
    public void addCircle(int color, int thickness, List<LatLng> list) {
        addPath(color, thickness, list, false);
    }

    @Override
    public void addPlacemark(int id, Drawable placemarkDrawable, String title, LatLng latLng,
                             boolean anchor, Float angle, boolean isFlat) {
        if (mapController == null)
            return;
        removePlacemark(id);
        Drawable icon = placemarkDrawable;
        if (icon == null) {
            int resId = DrawableUtils.getAttrResourceId(2130968851, getContext());
            icon = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        }
        OverlayItem item = new OverlayItem(toGeoPoint(latLng), icon);
        Overlay overlay = new Overlay(mapController);
        overlay.setIRender(new PlacemarkRender(mapController, anchor, angle));
        overlay.addOverlayItem(item);
        placemarks.put(id, overlay);
        placemarkItems.put(id, item);
        mapController.addOverlay(overlay);
    }

    private void removePlacemark(int id) {
        Overlay old = placemarks.remove(id);
        placemarkItems.remove(id);
        if (old != null)
            mapController.removeOverlay(old);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        this.touchActive = visible;
    }

    @Override
    public boolean isReady() {
        return touchActive;
    }

    @Override
    public void drawRoute(boolean isWithAnimation, int paddingPx, int defaultZoomLvl, LatLng... route) {
        if (mapController == null || route.length == 0)
            return;
        if (route.length == 1) {
            mapController.setPositionNoAnimationTo(toGeoPoint(route[0]), defaultZoomLvl);
        } else {
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (LatLng latLng : route) {
                if (latLng == null)
                    continue;
                minLat = Math.min(minLat, latLng.latitude);
                maxLat = Math.max(maxLat, latLng.latitude);
                minLon = Math.min(minLon, latLng.longitude);
                maxLon = Math.max(maxLon, latLng.longitude);
            }
            GeoPoint center = new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
            mapController.setPositionNoAnimationTo(center, zoomToFit(new GeoPoint(minLat, minLon),
                    new GeoPoint(maxLat, maxLon), mapView.getWidth() - 2 * paddingPx,
                    mapView.getHeight() - 2 * paddingPx, defaultZoomLvl));
        }
        updateCircleRadii();
        mapView.invalidate();
    }

    /** The largest zoom at which the box fits in width x height pixels (the default before layout). */
    static int zoomToFit(GeoPoint southWest, GeoPoint northEast, int width, int height, int defaultZoom) {
        if (width <= 0 || height <= 0)
            return defaultZoom;
        ru.yandex.yandexmapkit.utils.Point a = MapController.toWorld(southWest);
        ru.yandex.yandexmapkit.utils.Point b = MapController.toWorld(northEast);
        long spanX = Math.abs(b.x - a.x);
        long spanY = Math.abs(b.y - a.y);
        int zoom = 17;
        // At zoom z the world is 256 * 2^z pixels across.
        while (zoom > 1 && (spanX * (256L << zoom) > (long) width * MapController.WORLD_SIZE
                || spanY * (256L << zoom) > (long) height * MapController.WORLD_SIZE)) {
            zoom--;
        }
        return zoom;
    }

    @Override
    public void clear() {
        if (mapController == null)
            return;
        for (Overlay overlay : placemarks.values()) {
            mapController.removeOverlay(overlay);
        }
        for (Overlay overlay : shapes) {
            mapController.removeOverlay(overlay);
        }
        placemarks.clear();
        placemarkItems.clear();
        shapes.clear();
        circleRadii.clear();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void show() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                reportMyLocation(last);
                return;
            }
        }
        redraw();
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                reportMyLocation(location);
                redraw();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, 1000L, 0f, locationListener);
        }
    }

    private void reportMyLocation(Location location) {
        if (listener != null)
            listener.onMapTapped(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void redraw() {
        if (locationListener == null || getContext() == null)
            return;
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager != null)
            manager.removeUpdates(locationListener);
        locationListener = null;
    }

    @Override
    public int getMapType() {
        // Returns the current zoom level under the getMapType name, as the other presenters do.
        return mapController.getZoomCurrent();
    }

    @Override
    public void onDestroyView() {
        redraw();
        super.onDestroyView();
    }

    /** Draws a placemark icon at its point, centred or standing on it, turned by the angle. */
    private static class PlacemarkRender implements IRender {
        private final MapController mapController;
        private final boolean centered;
        private final Float angle;

        PlacemarkRender(MapController mapController, boolean centered, Float angle) {
            this.mapController = mapController;
            this.centered = centered;
            this.angle = angle;
        }

        @Override
        public void draw(Canvas canvas, OverlayItem item) {
            Drawable icon = item.getDrawable();
            if (icon == null)
                return;
            ScreenPoint p = mapController.getScreenPoint(item.getGeoPoint());
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 48;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 48;
            int left = Math.round(p.getX()) - w / 2;
            int top = centered ? Math.round(p.getY()) - h / 2 : Math.round(p.getY()) - h;
            icon.setBounds(left, top, left + w, top + h);
            canvas.save();
            if (angle != null)
                canvas.rotate(angle, p.getX(), p.getY());
            icon.draw(canvas);
            canvas.restore();
        }
    }
}
