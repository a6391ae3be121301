/*
 * Draws a battery-shaped gauge. It has an outlined body across the left 90% of the width, a filled
 * terminal nub in the last 10%, and a fill whose width is level percent of the body. Both paints
 * take their colour from the theme attribute AttributeColorInverse each time they are created.
 * setLevel stores the value and invalidates, so the gauge redraws at once. Level starts at 50.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ru.melritra.pandora.R;

import unnamed.ThemeUtils;

@SuppressLint("DrawAllocation")
public class PowerLevelView extends View {

    private float height = 0;
    private float width = 0;
    private float level = 50;

    public PowerLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawFrame(Canvas canvas) {
        // Body outline; for example, width 200 gives a body from x 0 to 180.
        canvas.drawRect(0, 0, width - width / 10, height, getStrokePaint());
        // The nub spans the last tenth of the width and the middle half of the height; for
        // example, 180..200 by 25..75 for a 200x100 view.
        canvas.drawRect(width - width / 10, height / 2 - height / 4, width, height / 2 + height / 4, getFillPaint());
    }

    private void drawLevel(Canvas canvas) {
        // The fill is scaled to the body width, not the full width; for example, level 50 with
        // width 200 fills x 0 to 90.
        canvas.drawRect(0, 0, (level * (width - width / 10)) / 100, height, getFillPaint());
    }

    private Paint getFillPaint() {

        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(R.attr.AttributeColorInverse, getContext())));

        return paint;
    }

    private Paint getStrokePaint() {

        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(R.attr.AttributeColorInverse, getContext())));
        // setFlags replaces all flags, so this paint ends up with anti-aliasing only, and the fill
        // paint has none.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is drawn first so the level fill paints over it.
        drawFrame(canvas);
        drawLevel(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = getMeasuredWidth();

        setMeasuredDimension((int) width, (int) height);
    }

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }
}
