/*
 * Same map fragment, with its tile source switched to an OSM-named XYTileSource that loads PNG
 * tiles from two base URLs.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.views.MapView;

public class OsmTileMapFragment extends OsmMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView mapView = (MapView) super.onCreateView(inflater, container, savedInstanceState);
        final String[] tileUrls = new String[]{
                "http://a.tile.openstreetmap.org/",
                "http://b.tile.openstreetmap.org/"
        };
        // Arguments: zoom levels 1 to 18 and 512-pixel tiles; the parent still caps zoom at 19 and
        // floors it at 4.
        final XYTileSource webSource = new XYTileSource("OSM", 1, 18, 512, ".png", tileUrls);
        mapView.setTileSource(webSource);
        return mapView;
    }
}
