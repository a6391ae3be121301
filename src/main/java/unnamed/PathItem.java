/*
 * Data holder for a line or polygon: stroke width, color, the geographic vertices, and their
 * screen positions, which PathOverlay refills before each draw.
 */
package unnamed;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

class PathItem extends OverlayItem {
    public int width;
    public int color;
    ArrayList<GeoPoint> geoPoints = new ArrayList<>();
    ArrayList<ScreenPoint> screenPoints = new ArrayList<>();

    PathItem() {
        super(new GeoPoint(0, 0), null);
    }

    @Override
    public int compareTo(Object o) {
        return -1;
    }
}
