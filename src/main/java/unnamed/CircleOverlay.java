/*
 * Map-kit overlay that shows one CircleItem: each draw pass projects the item's geographic center
 * to a screen point, then CircleRender paints the circle at that point.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

class CircleOverlay extends Overlay {
    private MapController mapController;
    private CircleItem circle;

    CircleOverlay(MapController mapController, CircleItem circle) {
        super(mapController);
        this.mapController = mapController;
        this.setIRender(new CircleRender());
        this.circle = circle;
        addOverlayItem(this.circle);
    }

    @Override
    public int compareTo(Object o) {
        return -1;
    }

    /**
     * Recomputes the screen point on every draw pass so the circle follows panning and zooming; a
     * null circle yields an empty list and nothing is drawn.
     */
    @Override
    public List<OverlayItem> prepareDraw() {
        ArrayList<OverlayItem> res = new ArrayList<>();
        if(circle!=null) {
            circle.screenPoint = mapController.getScreenPoint(circle.geoPoint);
            res.add(circle);
        }
        return res;
    }
}
