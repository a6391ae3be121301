/*
 * Draws one node of a vertical timeline: a coloured line segment through the horizontal centre, a
 * dot or ring in the middle chosen by the type, and an optional resource icon on top. Colour,
 * type, icon and the ring flag are plain fields read on the next draw, and every size is derived
 * from the width and height stored in onMeasure.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class HistoryIcon
        extends View {

    public enum HistoryIconType {
        NONE,
        START_TRACK,
        STOP_TRACK,
        TRACK_EVENT,
        TRACK_EVENT_ROUND_FILL
    }

    private float viewHeight, viewWidth;
    /**
     * Colour for lines, dots and rings. Until setColor is called it is the int default 0, which is
     * fully transparent in Android's ARGB.
     */
    private int color;
    private HistoryIconType type;
    /**
     * Drawable resource id, decoded on each draw; null means no icon is drawn.
     */
    private Integer icon;
    /**
     * Read only by TRACK_EVENT; true by default.
     */
    private boolean drawCircleAroundIcon;

    public HistoryIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewHeight = viewWidth = 0.0f;
        type = HistoryIconType.NONE;
        drawCircleAroundIcon = true;
    }

    public int getColor() {
        return color;
    }

    public Integer getIcon() {
        return icon;
    }

    public HistoryIconType getType() {
        return type;
    }

    /**
     * Lint's ResourceAsColor warning is suppressed for this method.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint colorPaint = new Paint();
        // The line width is 8% of the view width. With width 100 it is 8 px, the circle diameter
        // is 90 px and the dot radius is 25 px.
        colorPaint.setStrokeWidth(viewWidth * 0.08f);
        colorPaint.setColor(color);
        colorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        float circleDiameter = viewWidth * 0.9f;

        // NONE has no case here, so it draws no line or circle, only the icon.
        switch (type) {

            // Start node: the line runs from the top edge to the centre, beneath a filled dot.
            case START_TRACK:

                canvas.drawLine(
                        viewWidth / 2.0f, 0.0f,
                        viewWidth / 2.0f, viewHeight / 2.0f,
                        colorPaint
                );

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);

                canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f,
                        viewWidth * 0.5f / 2.0f, paint);

                break;

            // Stop node: the line runs from the centre to the bottom edge.
            case STOP_TRACK:

                canvas.drawLine(
                        viewWidth / 2.0f, viewHeight / 2.0f,
                        viewWidth / 2.0f, viewHeight,
                        colorPaint
                );

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);

                canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f,
                        viewWidth * 0.5f / 2.0f, paint);

                break;

            // The lines stop at the circle's edge. The circle is filled with the platform's light
            // background colour, hiding what lies under it, and then outlined in the colour.
            case TRACK_EVENT_ROUND_FILL:

                canvas.drawLine(
                        viewWidth / 2.0f, 0.0f,
                        viewWidth / 2.0f, (viewHeight / 2.0f) - (circleDiameter / 2.0f),
                        colorPaint
                );

                canvas.drawLine(
                        viewWidth / 2.0f, (viewHeight / 2.0f) + (circleDiameter / 2.0f),
                        viewWidth / 2.0f, viewHeight,
                        colorPaint
                );

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ContextCompat.getColor(getContext(), android.R.color.background_light));

                canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, circleDiameter / 2.0f, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(viewWidth * 0.08f);
                paint.setColor(color);

                canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, circleDiameter / 2.0f, paint);

                break;

            // Draws the same lines as the filled variant, but the ring is optional and its inside
            // is left unpainted.
            case TRACK_EVENT:

                canvas.drawLine(
                        viewWidth / 2.0f, 0.0f,
                        viewWidth / 2.0f, (viewHeight / 2.0f) - (circleDiameter / 2.0f),
                        colorPaint
                );

                canvas.drawLine(
                        viewWidth / 2.0f, (viewHeight / 2.0f) + (circleDiameter / 2.0f),
                        viewWidth / 2.0f, viewHeight,
                        colorPaint
                );

                if (drawCircleAroundIcon) {

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(color);
                    paint.setStrokeWidth(viewWidth * 0.08f);

                    canvas.drawCircle(viewWidth / 2.0f, viewHeight / 2.0f, circleDiameter / 2.0f, paint);
                }

                break;
        }

        if (icon != null) {

            // Any exception from decoding or scaling is swallowed, and a null bitmap is skipped,
            // so a bad id leaves the icon out.
            try {
                // The icon side is 70% of the width, centred on the view; with width 100 it is 70
                // px, placed 15 px from the left.
                float rIconDiameter = viewWidth * 0.7f;
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), icon);

                if (mBitmap != null) {

                    Bitmap mBitmapScaled = Bitmap.createScaledBitmap(mBitmap,
                            (int) rIconDiameter, (int) rIconDiameter, true);

                    canvas.drawBitmap(mBitmapScaled,
                            (viewWidth / 2.0f) - (rIconDiameter / 2.0f),
                            (viewHeight / 2.0f) - (rIconDiameter / 2.0f),
                            new Paint()
                    );
                }
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Keeps the superclass's measured size and records it for onDraw.
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * Each setter takes effect on the next draw; none of them requests a redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawCircleAroundIcon(boolean drawCircleAroundIcon) {
        this.drawCircleAroundIcon = drawCircleAroundIcon;
    }

    public void setIcon(Integer iconRes) {
        icon = iconRes;
    }

    public void setType(HistoryIconType type) {
        this.type = type;
    }
}
