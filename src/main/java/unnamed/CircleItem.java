/*
 * Data holder for one circle: its map center, the screen point projected from it, and the radius,
 * stroke width and color used to draw it.
 */
package unnamed;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

class CircleItem extends OverlayItem {
    GeoPoint geoPoint;
    ScreenPoint screenPoint;
    int radius;
    int strokeWidth;
    int color;

    CircleItem(){
        super(new GeoPoint(0, 0), null);
    }

    @Override
    public int compareTo(Object o) {
        return -1;
    }
}
