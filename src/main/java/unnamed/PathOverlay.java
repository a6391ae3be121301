/*
 * Map-kit overlay for one PathItem; isPoly picks PolygonRender for a closed, filled shape or
 * PolylineRender for an open line.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

class PathOverlay extends Overlay {
    private MapController mapController;
    private PathItem path;
    PathOverlay(MapController mapController, PathItem p, boolean isPoly) {
        super(mapController);
        this.mapController = mapController;
        this.setIRender(!isPoly ? new PolylineRender() : new PolygonRender());
        this.path = p;
        addOverlayItem(this.path);
    }

    @Override
    public int compareTo(Object o) {
        return -1;
    }

    /**
     * Reprojects every vertex on each draw pass; clearing first keeps screenPoints the same length
     * and order as geoPoints instead of appending stale positions.
     */
    @Override
    public List<OverlayItem> prepareDraw() {
        ArrayList<OverlayItem> res = new ArrayList<>();
        if(path!=null) {
            path.screenPoints.clear();
            for (GeoPoint v : path.geoPoints) {
                path.screenPoints.add(mapController.getScreenPoint(v));
            }
            res.add(path);
        }
        return res;
    }
}
