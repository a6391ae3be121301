/*
 * Draws a PathItem's projected vertices as a closed shape, with the tinted fill first and the
 * full-color outline on top.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import ru.yandex.yandexmapkit.overlay.IRender;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

class PolygonRender implements IRender {
    @Override
    public void draw(Canvas canvas, OverlayItem item) {
        PathItem p = (PathItem) item;

        Paint paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(p.width);
        paintStroke.setColor(p.color);
        paintStroke.setAntiAlias(true);

        Paint paintFill = new Paint();
        paintFill.setColor(p.color);
        // Alpha 30 of 255 makes the fill about 12% opaque.
        paintFill.setAlpha(30);
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // An empty point list draws nothing; with one point, the path has no length.
        if (p.screenPoints!=null && p.screenPoints.size() > 0) {
            ScreenPoint start = p.screenPoints.get(0);
            path.moveTo(start.getX(), start.getY());
            for (int i = 1; i < p.screenPoints.size(); i++) {
                ScreenPoint point = p.screenPoints.get(i);
                path.lineTo(point.getX(), point.getY());
            }
            // Joining back to the first vertex closes the outline; for example, points A, B, C
            // give edges A-B, B-C, C-A.
            path.lineTo(start.getX(), start.getY());

            canvas.drawPath(path, paintFill);
            canvas.drawPath(path, paintStroke);
        }
    }
}
