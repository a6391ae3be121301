/*
 * Stand-in for DecoView (com.hookedonplay.decoviewlib), an arc chart view that no package
 * registry serves: a plain replacement with only the members the app calls, under the names it
 * calls them by, written from those callers.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/** Draws each series as an arc, from the top clockwise, filled to its position in its range. */
public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a series and returns its index. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Moves the event's series to the event's end position. */
    public void addEvent(DecoEvent event) {
        if (event.getIndex() >= 0 && event.getIndex() < series.size()) {
            series.get(event.getIndex()).setPosition(event.getEndPosition());
            invalidate();
        }
    }

    /** Whether the view has no series. */
    public boolean a() {
        return series.isEmpty();
    }

    /** Moves a series to a position (the duration is not animated here). */
    public void a(int index, float position, int duration) {
        if (index >= 0 && index < series.size()) {
            series.get(index).setPosition(position);
            invalidate();
        }
    }

    /** Removes every series. */
    public void b() {
        series.clear();
        invalidate();
    }

    /** Puts every series back at its initial position. */
    public void c() {
        for (SeriesItem item : series) {
            item.setPosition(item.getInitialPosition());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (SeriesItem item : series) {
            float half = item.getLineWidth() / 2;
            bounds.set(half, half, getWidth() - half, getHeight() - half);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(item.getLineWidth());
            paint.setColor(item.getColor());
            canvas.drawArc(bounds, -90, 360 * item.getFraction(), false, paint);
        }
    }
}
