/*
 * Draws a drawable resource icon centred in the view at half its height, with optional small dots
 * centred on the top and bottom edges. onMeasure caches the size and onDraw reads it. The setters
 * only store values and do not invalidate, so a change shows at the next redraw.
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

import ru.melritra.pandora.R;

@SuppressLint("DrawAllocation")
public class PhoneEventsIcon extends View {

    private float height = 0;
    private float width = 0;

    private boolean topPoint;
    private boolean bottomPoint;
    private Integer icon;

    public PhoneEventsIcon(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon is square and sized from the height only; for example, height 100 gives a 50x50
        // icon drawn from y 25, and width is used only for horizontal centring.
        float iconSize = height * 0.5f;
        try {
            // If no icon has been set, unboxing null throws here. The catch then skips only the
            // icon, and the dots below are still drawn.
            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), icon);
            iconBitmap = Bitmap.createScaledBitmap(iconBitmap, (int) iconSize, (int) iconSize, true);

            canvas.drawBitmap(iconBitmap, width / 2 - iconSize / 2, height / 2 - iconSize / 2, new Paint());
        } catch (Exception ignored) {
        }

        // The dot diameter is 15% of the height; for example, height 100 gives dots of diameter
        // 15, centred at y 7.5 and y 92.5, so each touches its edge.
        float pointSize = height * 0.15f;

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The dot colour is a fixed colour resource, not a theme attribute.
        paint.setColor(ContextCompat.getColor(getContext(), R.color.SilverColor));
        paint.setStyle(Paint.Style.FILL);

        if (topPoint) canvas.drawCircle(width / 2, pointSize / 2, pointSize / 2, paint);
        if (bottomPoint) canvas.drawCircle(width / 2, height - pointSize / 2, pointSize / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Stores the size the parent resolved so that onDraw can scale from it.
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        setMeasuredDimension((int) width, (int) height);
    }

    public void setBottomPoint(boolean bottomPoint) {
        this.bottomPoint = bottomPoint;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public void setTopPoint(boolean topPoint) {
        this.topPoint = topPoint;
    }
}
