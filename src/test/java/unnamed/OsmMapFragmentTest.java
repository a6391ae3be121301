package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OsmMapFragmentTest {

    private static int count(MapView map, Class<? extends Overlay> type) {
        int n = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (type.isInstance(overlay)) n++;
        }
        return n;
    }

    @Test
    public void placemarksAreKeptOnePerIdAndClearRemovesEveryShape() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OsmTileMapFragment fragment = new OsmTileMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MapView map = (MapView) fragment.getView();

        fragment.addPlacemark(5, new ColorDrawable(Color.RED), null, new LatLng(55.75, 37.62), true, 90f, true);
        fragment.addPlacemark(5, new ColorDrawable(Color.RED), null, new LatLng(55.76, 37.63), true, 90f, true);
        assertEquals(1, count(map, Marker.class));
        Marker marker = (Marker) map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(55.76, marker.getPosition().getLatitude(), 1e-9);

        // addMarker draws a geozone circle in metres, addCircle a track segment.
        fragment.addMarker(Color.BLUE, 5, Color.CYAN, new LatLng(55.75, 37.62), 500);
        fragment.addCircle(Color.GREEN, 5, Arrays.asList(new LatLng(55.75, 37.62), new LatLng(55.76, 37.63)));
        assertEquals(1, count(map, Polygon.class));
        assertEquals(1, count(map, Polyline.class));
        Polygon zone = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Polygon) zone = (Polygon) o;
        // A point of the circle lies about 500 m from its centre.
        double d = zone.getActualPoints().get(0).distanceToAsDouble(new org.osmdroid.util.GeoPoint(55.75, 37.62));
        assertEquals(500, d, 5);

        fragment.clear();
        assertEquals(0, count(map, Marker.class) + count(map, Polygon.class) + count(map, Polyline.class));
        assertTrue(map.getOverlays().size() >= 1);
    }
}
