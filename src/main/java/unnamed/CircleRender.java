/*
 * Paints a CircleItem as an outlined, lightly tinted disc at its projected screen point.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.yandex.yandexmapkit.overlay.IRender;
import ru.yandex.yandexmapkit.overlay.OverlayItem;

class CircleRender implements IRender {
    @Override
    public void draw(Canvas canvas, OverlayItem item) {
        CircleItem circle = (CircleItem) item;


        Paint paintStroke = new Paint();
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setStrokeWidth(circle.strokeWidth);
        paintStroke.setColor(circle.color);
        paintStroke.setAntiAlias(true);

        Paint paintFill = new Paint();
        paintFill.setColor(circle.color);
        // Alpha 30 of 255 leaves the fill about 12% opaque, so the map shows through the tint.
        paintFill.setAlpha(30);
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);

        // The radius goes to the canvas as pixels, unscaled by zoom; with no projected point yet,
        // nothing is drawn.
        if(circle.screenPoint != null) {
            canvas.drawCircle(circle.screenPoint.getX(), circle.screenPoint.getY(), circle.radius, paintStroke);
            canvas.drawCircle(circle.screenPoint.getX(), circle.screenPoint.getY(), circle.radius, paintFill);
        }
    }
}
