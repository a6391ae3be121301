/*
 * Draws a PathItem's projected vertices as an open stroked line, with no fill and no closing edge.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ru.yandex.yandexmapkit.overlay.IRender;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

class PolylineRender implements IRender {
    @Override
    public void draw(Canvas canvas, OverlayItem item) {
        PathItem p = (PathItem) item;

        Paint paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(p.width);
        paintStroke.setColor(p.color);
        paintStroke.setAntiAlias(true);

        Path path = new Path();

        // Nothing is drawn for an empty list; otherwise the path starts at the first point and
        // joins each later one in order, so points A, B, C give segments A-B and B-C.
        if (p.screenPoints!=null && p.screenPoints.size() > 0) {
            ScreenPoint start = p.screenPoints.get(0);
            path.moveTo(start.getX(), start.getY());
            for (int i = 1; i < p.screenPoints.size(); i++) {
                ScreenPoint point = p.screenPoints.get(i);
                path.lineTo(point.getX(), point.getY());
            }
            canvas.drawPath(path, paintStroke);
        }
    }
}
