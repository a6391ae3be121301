/*
 * Draws a right-triangle signal wedge that rises from the bottom-left corner to the top-right. A
 * smaller triangle of the same shape is then laid over it, covering the leftmost level percent of
 * the width. The frame colour comes from AttributeTouchSurface and the fill colour from
 * AttributeColorInverse, both resolved from the theme on every draw. onMeasure caches the size,
 * and setLevel invalidates so the view redraws. Level starts at 50.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ru.melritra.pandora.R;

import unnamed.ThemeUtils;

@SuppressLint("DrawAllocation")
public class SignalLevelView extends View {

    private float height = 0;
    private float width = 0;
    private float level = 50;

    public SignalLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawTriangleFrame(Canvas canvas) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(R.attr.AttributeTouchSurface, getContext())));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();

        // p1 is always the bottom left of the triangle
        p1.set(0, (int) height);
        // p2 is the top-right corner and p3 the bottom-right, so the right angle sits at the
        // bottom-right and the slope runs along p1 to p2.
        p2.set((int) width, 0);
        p3.set((int) width, (int) height);

        Path path = new Path();
        // For a single triangle that does not cross itself, EVEN_ODD fills the same area as the
        // default rule.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paint);
    }


    private void drawTriangleLevel(Canvas canvas) {

        // The slope of the hypotenuse, meaning the rise per unit of horizontal distance.
        float tanAlpha = (height / width);
        // Worked case: width 200, height 100 and level 50 give levelWidth 100 and tanAlpha 0.5, so
        // p2 is at (100, 50), exactly on the frame's hypotenuse.
        float levelWidth = (level * width) / 100;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(ContextCompat.getColor(getContext(), ThemeUtils.getAttrResourceId(R.attr.AttributeColorInverse, getContext())));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

        Point p1 = new Point();
        Point p2 = new Point();
        Point p3 = new Point();

        // p1 is always the bottom left of the triangle
        p1.set(0, (int) height);
        // Point holds ints, so coordinates are truncated, and the fill edge can sit up to a pixel
        // off the frame's edge.
        p2.set((int) levelWidth, (int) (height - (tanAlpha * levelWidth)));
        p3.set((int) levelWidth, (int) height);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p1.x, p1.y);
        path.close();

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The frame is drawn before the level so the fill triangle paints over it.
        drawTriangleFrame(canvas);
        drawTriangleLevel(canvas);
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
