package ru.melritra.pandora.ui.history;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Play services can't draw under Robolectric: the Google map view keeps the app's map callbacks,
 * and run() hands them a map object that records the calls the app makes on it.
 */
@Implements(MapView.class)
public class GoogleMapCalls extends org.robolectric.shadows.ShadowViewGroup {

    static final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    /** The markers the app added, and the camera targets (CameraPosition or LatLngBounds) it moved to. */
    static final List<MarkerOptions> markers = new ArrayList<>();
    static final List<Object> cameras = new ArrayList<>();

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
    }

    @SuppressWarnings("unchecked")
    static <T> T record(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    return record(method.getReturnType());
                case "moveCamera": case "animateCamera": case "animateCameraWithCallback": case "animateCameraWithDurationAndCallback":
                    cameras.add(ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]));
                    return null;
                case "newCameraPosition": case "newLatLngBounds": case "fromBitmap":
                    return ObjectWrapper.wrap(args[0]);
            }
            if (method.getReturnType().isInterface() && method.getReturnType() != android.os.IBinder.class) return record(method.getReturnType());
            return method.getReturnType() == boolean.class ? false : method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null;
        });
    }

    /** Runs the callbacks the app queued on a recording map. */
    static void run() {
        CameraUpdateFactory.zza(record(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(record(zze.class));
        GoogleMap map = new GoogleMap(record(IGoogleMapDelegate.class));
        for (OnMapReadyCallback callback : new ArrayList<>(callbacks)) callback.onMapReady(map);
        callbacks.clear();
    }
}
