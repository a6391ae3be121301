/*
 * Draws a round zone diagram around a vehicle picture, places up to three relay icons above the
 * centre and up to three marker icons below it, and turns taps on those icons into callbacks. The
 * constructor loads every bitmap once for the current device's vehicle type. onMeasure derives the
 * centre, the two radii and the icon sizes from the measured width, and onDraw relies on those
 * values. Each draw rescales the bitmaps, places icons by each device's online and triggered
 * state, draws signal and battery arcs around them, and rebuilds the touch areas that onTouch
 * hit-tests. setMarkers, setRelays and setLocked only store state for the next draw.
 */
package ru.melritra.pandora.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import ru.melritra.pandora.PandoraApplication;

import unnamed.Marker;
import unnamed.Relay;
import unnamed.VehicleType;
import unnamed.ThemeUtils;
import unnamed.DrawableUtils;

/**
 * Lint's warning about allocating in onDraw is suppressed; every draw creates new Paint and RectF
 * objects and rescaled bitmaps.
 */
@SuppressLint("DrawAllocation")
public class DeviceZoneView
        extends View
        implements View.OnTouchListener {

    /**
     * Receives taps found by onTouch. The index is the item's position (0 to 2) in the list given
     * to setMarkers or setRelays, and the address is that item's getAddress value.
     */
    public interface ZoneCallback {

        void onMarkerClick(int index, byte[] address);

        void onRelayClick(int index, byte[] address);
    }

    /**
     * Hit box of one drawn icon: left and top are the icon's top-left corner in view coordinates,
     * and onTouch uses the current relay or marker icon size as its side.
     */
    class TouchArea {

        public int index;
        public float left;
        public float top;
        public byte[] address;

        public TouchArea(int index, float left, float top, byte[] address) {
            this.index = index;
            this.left = left;
            this.top = top;
            this.address = address;
        }
    }

    /**
     * Geometry set in onMeasure; all of it is zero until the first measure pass, so drawing and
     * hit-testing depend on that pass having run.
     */
    private float viewHeight, viewWidth,
            centerX, centerY,
            outerRadius, innerRadius,
            heightDelta;

    /**
     * Side of the square icons in pixels: the smaller of a sixth of the view width and the source
     * bitmap's height.
     */
    private int relayIconSize, markerIconSize;

    private ZoneCallback callback;

    /**
     * Chooses whether the lock or the unlock overlay is drawn over the vehicle.
     */
    private boolean locked;

    /**
     * Rebuilt on each draw and cleared when the lists are replaced, so taps only hit icons from
     * the latest draw.
     */
    private List<TouchArea> markerAreas = new LinkedList<>(),
            relayAreas = new LinkedList<>();

    /**
     * Only the first three entries of markers and relays are drawn or made tappable; any further
     * entries are ignored.
     */
    private List<Marker> markers = new LinkedList<>();

    private List<Relay> relays = new LinkedList<>();

    private VehicleType vehicleType;

    /**
     * Decoded once in the constructor and rescaled to the current sizes on every draw.
     */
    private Bitmap vehicleBitmap, lockedIcon, unlockedIcon,
            relayOnBitmap, relayOffBitmap, markerBitmap, markerAltBitmap;

    public DeviceZoneView(Context context, AttributeSet attrs) {

        super(context, attrs);

        viewHeight = viewWidth = 0.0f;

        setOnTouchListener(this);

        // Reads the stored vehicle type for the current device, looked up by its id and Bluetooth
        // address.
        vehicleType = PandoraApplication.getServiceRegistry().getDeviceStore().getSkin(
                PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().getId(),
                PandoraApplication.getServiceRegistry().getDeviceStore().getCurrentDevice().getBluetoothAddress()
        );

        int vehicleResAttr;

        // Maps each listed vehicle type to a numeric id that DrawableUtils.getAttrResourceId
        // resolves; every other type uses the default id.
        switch (vehicleType) {

            case COUPE:
                vehicleResAttr = 2130968843;
                break;
            case CAMPER:
                vehicleResAttr = 2130968729;
                break;
            case HATCHBACK:
                vehicleResAttr = 2130969005;
                break;
            case WAGON:
                vehicleResAttr = 2130969588;
                break;
            case SUV:
                vehicleResAttr = 2130969114;
                break;
            case MOTOBIKE:
                vehicleResAttr = 2130969308;
                break;
            case AVT:
                vehicleResAttr = 2130968663;
                break;
            case WATERCRAFT:
                vehicleResAttr = 2130969124;
                break;
            case SNOWMOBILE:
                vehicleResAttr = 2130969437;
                break;

            default:
                vehicleResAttr = 2130968734;
                break;
        }

        // Decoded at full size; drawVehicle reads this bitmap's height to cap the drawn size.
        vehicleBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(vehicleResAttr, context));

        // The lock and unlock overlays are drawn over the vehicle at the same size and position.
        lockedIcon = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130968620, context));

        unlockedIcon = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130968618, context));

        // The relay-on height and the marker height set relayIconSize and markerIconSize in
        // onMeasure; the other relay and marker bitmaps are scaled to those same sizes.
        relayOnBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130969052, context));

        relayOffBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130969053, context));

        markerBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130969041, context));

        markerAltBitmap = BitmapFactory.decodeResource(getResources(),
                DrawableUtils.getAttrResourceId(2130969042, context));
    }


    // Fills the lower part of the icon's circle in proportion to value / maxValue
    private void drawFillArc(float cX, float cY, float radius, float maxValue, float value, Canvas canvas) {

        // Negative levels draw as empty; levels above maxValue are clamped to a full circle below.
        if (value < 0) { value = 0; }

        // Turns the fraction f = min(value / maxValue, 1) into a half-angle. radius here is the
        // icon's side, so radius / 2 is the circle's radius, and acos((r/2 - f*r) / (r/2)) is the
        // angle from the bottom point to where a horizontal chord at depth f*r meets the circle. f
        // = 0.25 gives acos(0.5) = 60 degrees, f = 0.5 gives 90, f = 1 gives 180 and f = 0 gives
        // 0.
        float angle = (float) ((180.0 * Math.acos((radius / 2.0f - (value > maxValue ?
                (maxValue / maxValue) * radius :
                (value / maxValue) * radius
        )) / (radius / 2.0f))) / Math.PI);

        RectF rect = new RectF();
        // The arc's oval is the icon's own bounding square, so the arc follows the icon's outline.
        rect.set(cX, cY, cX + radius, cY + radius);

        // Starting at 90 minus the angle and sweeping twice the angle centres the arc on the
        // bottom, since 90 degrees points down. With useCenter false and a FILL paint, the segment
        // below the chord is filled, so the filled height is f times the icon side; at 60 degrees
        // the sweep runs from 30 to 150.
        canvas.drawArc(rect, 90.0f - angle, angle * 2.0f, false, getFillPaint());
    }

    private void drawVehicle(Canvas canvas) {

        // Side of the square vehicle image: the smaller of 45% of the width and the bitmap's
        // height. With width 1000 and a 600 px tall bitmap it is 450.
        int vehicleRadius = (int) Math.min(viewWidth * 0.45f, vehicleBitmap.getHeight());

        Bitmap scaled = Bitmap.createScaledBitmap(vehicleBitmap, vehicleRadius, vehicleRadius, true);

        canvas.drawBitmap(scaled,
                centerX - (vehicleRadius / 2.0f), centerY - (vehicleRadius / 2.0f), new Paint());

        // The overlay is drawn after the vehicle so it appears on top, at the same size and
        // position.
        canvas.drawBitmap(
                Bitmap.createScaledBitmap(locked ?
                lockedIcon :
                unlockedIcon, vehicleRadius, vehicleRadius, true),
                centerX - (vehicleRadius / 2.0f),
                centerY - (vehicleRadius / 2.0f),
                new Paint()
        );
    }

    private void drawStrokeArc(float cX, float cY, float radius, float maxValue, float value, Canvas canvas) {

        if (value < 0) { value = 0; }

        // The sweep is the level's share of a full turn, capped at 360; a signal of 25 out of 100
        // gives 90 degrees.
        float angle = 360.0f * (value > maxValue ?
                maxValue / maxValue :
                value / maxValue
        );

        RectF rect = new RectF();
        rect.set(cX, cY, cX + radius, cY + radius);

        // getStrokePaint returns a fresh Paint, so setting a 5 px width here leaves other strokes
        // unchanged.
        Paint paint = getStrokePaint();
        paint.setStrokeWidth(5.0f);

        // Starts at 270 degrees, the top, and sweeps clockwise, drawing the level as a partial
        // ring around the icon.
        canvas.drawArc(rect, 270.0f, angle, false, paint);
    }

    private void drawRelays(Canvas canvas) {

        // Old areas are dropped first, so each relay drawn below adds exactly one area for this
        // frame.
        relayAreas.clear();

        Bitmap scaledRelayOn = Bitmap.createScaledBitmap(relayOnBitmap,
                relayIconSize, relayIconSize, true);

        Bitmap scaledRelayOff = Bitmap.createScaledBitmap(relayOffBitmap,
                relayIconSize, relayIconSize, true);

        // Offsets of the 45-degree points on each circle, truncated to whole pixels; with
        // outerRadius 300 and innerRadius 450 they are 212 and 318.
        int relayXOuter = (int) Math.abs((outerRadius * Math.cos(Math.toRadians(45))));

        int relayYOuter = (int) Math.abs((outerRadius * Math.sin(Math.toRadians(45))));

        int relayXOInner = (int) Math.abs((innerRadius * Math.cos(Math.toRadians(45))));

        int relayYOInner = (int) Math.abs((innerRadius * Math.sin(Math.toRadians(45))));

        Float relayX, relayY;

        Bitmap bitmap;

        if (relays.size() > 0) {

            // A relay shows the on bitmap only while it is online and not triggered; offline or
            // triggered relays show the off bitmap.
            bitmap = relays.get(0).getStatus().isOnline() && !relays.get(0).getStatus().isTriggered() ?
                    scaledRelayOn :
                    scaledRelayOff;

            // Relay 0 sits up and to the left. Online, its centre is the outerRadius 45-degree
            // point. Offline, it is shifted a full icon side outward, so its bottom-right corner
            // touches the innerRadius point.
            relayX = relays.get(0).getStatus().isOnline() ?
                    centerX - relayXOuter - (relayIconSize / 2.0f) :
                    centerX - relayXOInner - relayIconSize;

            relayY = relays.get(0).getStatus().isOnline() ?
                    centerY - relayYOuter - (relayIconSize / 2.0f) :
                    centerY - relayYOInner - relayIconSize;

            canvas.drawBitmap(bitmap, relayX, relayY, new Paint());

            // The signal level, on a 0 to 100 scale, is drawn as a ring around the icon's square.
            drawStrokeArc(relayX, relayY, relayIconSize, 100.0f, relays.get(0).getSignalLevel(), canvas);

            // Touch areas are recorded on every draw; the list is cleared at the start of each
            // draw, so repeated draws do not add duplicate areas.
            relayAreas.add(new TouchArea(0, relayX, relayY, relays.get(0).getAddress()));
        }

        if (relays.size() > 1) {

            bitmap = relays.get(1).getStatus().isOnline() && !relays.get(1).getStatus().isTriggered() ?
                    scaledRelayOn :
                    scaledRelayOff;

            // Relay 1 is centred horizontally. Online, it is centred on the top of the outerRadius
            // circle; offline, it sits above the innerRadius circle with a gap of a fifth of the
            // icon side.
            relayX = relays.get(1).getStatus().isOnline() ?
                    centerX - (relayIconSize / 2.0f) :
                    centerX - (relayIconSize / 2.0f);

            relayY = relays.get(1).getStatus().isOnline() ?
                    centerY - outerRadius - (relayIconSize / 2.0f) :
                    centerY - innerRadius - relayIconSize - (relayIconSize * 0.2f);

            canvas.drawBitmap(bitmap, relayX, relayY, new Paint());

            drawStrokeArc(relayX, relayY, relayIconSize, 100.0f, relays.get(1).getSignalLevel(), canvas);

            relayAreas.add(new TouchArea(1, relayX, relayY, relays.get(1).getAddress()));
        }

        if (relays.size() > 2) {

            bitmap = relays.get(2).getStatus().isOnline() && !relays.get(2).getStatus().isTriggered() ?
                    scaledRelayOn :
                    scaledRelayOff;

            // Relay 2 mirrors relay 0 to the upper right; offline, its bottom-left corner touches
            // the innerRadius point.
            relayX = relays.get(2).getStatus().isOnline() ?
                    centerX + relayXOuter - (relayIconSize / 2.0f) :
                    centerX + relayXOInner;

            relayY = relays.get(2).getStatus().isOnline() ?
                    centerY - relayYOuter - (relayIconSize / 2.0f) :
                    centerY - relayYOInner - relayIconSize;

            canvas.drawBitmap(bitmap, relayX, relayY, new Paint());

            drawStrokeArc(relayX, relayY, relayIconSize, 100.0f, relays.get(2).getSignalLevel(), canvas);

            relayAreas.add(new TouchArea(2, relayX, relayY, relays.get(2).getAddress()));
        }
    }

    private void drawMarkers(Canvas canvas) {

        // Rebuilt per frame, in the same way as relayAreas.
        markerAreas.clear();

        Bitmap scaledMarker =
                Bitmap.createScaledBitmap(
                        markerBitmap,
                        markerIconSize,
                        markerIconSize,
                        true
                );

        Bitmap scaledMarkerAlt =
                Bitmap.createScaledBitmap(
                        markerAltBitmap,
                        markerIconSize,
                        markerIconSize,
                        true
                );

        // Same 45-degree offsets as in drawRelays, here added below centerY so the markers sit
        // under the centre.
        int markerXOuter = (int) Math.abs(outerRadius * Math.cos(Math.toRadians(45)));

        int markerYOuter = (int) Math.abs(outerRadius * Math.sin(Math.toRadians(45)));

        int markerXOInner = (int) Math.abs(innerRadius * Math.cos(Math.toRadians(45)));

        int markerYOInner = (int) Math.abs(innerRadius * Math.sin(Math.toRadians(45)));

        Bitmap bitmap;

        Float markerX = null, markerY = null;

        if (markers.size() > 0) {

            // Offline, the icon sits outside the innerRadius point, with its top-right corner on
            // it. Online and not triggered, it is centred on that point; triggered, it is centred
            // on the outerRadius point.
            if (!markers.get(0).getStatus().isOnline()) {

                markerX = centerX - markerXOInner - markerIconSize;
                markerY = centerY + markerYOInner;
            }
            else if (!markers.get(0).getStatus().isTriggered()) {

                markerX = centerX - markerXOInner - (markerIconSize / 2.0f);
                markerY = centerY + markerYOInner - (markerIconSize / 2.0f);
            }
            else if (markers.get(0).getStatus().isTriggered()) {

                markerX = centerX - markerXOuter - (markerIconSize / 2.0f);
                markerY = centerY + markerYOuter - (markerIconSize / 2.0f);
            }

            // Online markers use the main marker bitmap; offline ones use the alternate bitmap.
            bitmap = markers.get(0).getStatus().isOnline() ?
                    scaledMarker :
                    scaledMarkerAlt;

            canvas.drawBitmap(bitmap, markerX, markerY, new Paint());

            // The battery level fills the lower part of the icon and the signal level rings it,
            // both on a 0 to 100 scale.
            drawFillArc(markerX, markerY, markerIconSize, 100.0f, markers.get(0).getBatteryLevel(), canvas);

            drawStrokeArc(markerX, markerY, markerIconSize, 100.0f, markers.get(0).getSignalLevel(), canvas);

            markerAreas.add(new TouchArea(0, markerX, markerY, markers.get(0).getAddress()));
        }

        if (markers.size() > 1) {

            // Marker 1 is centred horizontally below the centre; offline, it hangs below the
            // innerRadius circle with a gap of a fifth of the icon side.
            if (!markers.get(1).getStatus().isOnline()) {

                markerX = centerX - (markerIconSize / 2.0f);
                markerY = centerY + innerRadius + (markerIconSize * 0.2f);

            } else if (!markers.get(1).getStatus().isTriggered()) {

                markerX = centerX - (markerIconSize / 2.0f);
                markerY = centerY + innerRadius - (markerIconSize / 2.0f);

            } else if (markers.get(1).getStatus().isTriggered()) {

                markerX = centerX - (markerIconSize / 2.0f);
                markerY = centerY + outerRadius - (markerIconSize / 2.0f);
            }

            bitmap = markers.get(1).getStatus().isOnline() ?
                    scaledMarker :
                    scaledMarkerAlt;

            canvas.drawBitmap(bitmap, markerX, markerY, new Paint());

            drawFillArc(markerX, markerY, markerIconSize, 100.0f, markers.get(1).getBatteryLevel(), canvas);

            drawStrokeArc(markerX, markerY, markerIconSize, 100.0f, markers.get(1).getSignalLevel(), canvas);

            markerAreas.add(new TouchArea(1, markerX, markerY, markers.get(1).getAddress()));
        }

        if (markers.size() > 2) {

            // Marker 2 mirrors marker 0 to the lower right; offline, its top-left corner is on the
            // innerRadius point.
            if (!markers.get(2).getStatus().isOnline()) {

                markerX = centerX + markerXOInner;
                markerY = centerY + markerYOInner;

            } else if (!markers.get(2).getStatus().isTriggered()) {

                markerX = centerX + markerXOInner - (markerIconSize / 2.0f);
                markerY = centerY + markerYOInner - (markerIconSize / 2.0f);

            } else if (markers.get(2).getStatus().isTriggered()) {

                markerX = centerX + markerXOuter - (markerIconSize / 2.0f);
                markerY = centerY + markerYOuter - (markerIconSize / 2.0f);
            }

            bitmap = markers.get(2).getStatus().isOnline() ?
                    scaledMarker :
                    scaledMarkerAlt;

            canvas.drawBitmap(bitmap, markerX, markerY, new Paint());

            drawFillArc(markerX, markerY, markerIconSize, 100.0f, markers.get(2).getBatteryLevel(), canvas);

            drawStrokeArc(markerX, markerY, markerIconSize, 100.0f, markers.get(2).getSignalLevel(), canvas);

            markerAreas.add(new TouchArea(2, markerX, markerY, markers.get(2).getAddress()));
        }
    }

    /**
     * Builds a new Paint on each call, takes its colour from the theme through ThemeUtils, and
     * converts the 3 dp stroke width to pixels with dpToPx.
     */
    private Paint getFillPaint() {

        Paint fillPaint = new Paint();
        fillPaint.setStrokeWidth(dpToPx(3.0f));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(getContext(),
                ThemeUtils.getAttrResourceId(2130969358, getContext())));

        return fillPaint;
    }

    /**
     * Thin 1 px anti-aliased outline paint, also new on each call, so callers can change it
     * without affecting others.
     */
    private Paint getStrokePaint() {

        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(1.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(getContext(),
                ThemeUtils.getAttrResourceId(2130969345, getContext())));

        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        return strokePaint;
    }


    /**
     * Multiplies by the screen density; at density 2.0, 3 dp becomes 6 px.
     */
    public float dpToPx(float dp){

        Resources resources = getContext().getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        return dp * metrics.density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // These are the diagonals of a width-by-width square centred vertically. With width 1000
        // and height 1200, heightDelta is 200, and the first line runs from (0, 100) to (1000,
        // 1100).
        canvas.drawLine(0.0f, heightDelta / 2.0f, viewWidth, viewHeight - (heightDelta / 2.0f), getStrokePaint());
        canvas.drawLine(viewWidth, heightDelta / 2.0f, 0.0f, viewHeight - (heightDelta / 2.0f), getStrokePaint());

        canvas.drawLine(centerX, 0.0f, centerX, viewHeight, getStrokePaint());
        canvas.drawLine(0.0f, centerY, viewWidth, centerY, getStrokePaint());

        // Extra outline ring at 1.6 times innerRadius.
        canvas.drawCircle(centerX, centerY, innerRadius * 1.6f, getStrokePaint());

        // The innerRadius circle is outlined, then filled.
        canvas.drawCircle(centerX, centerY, innerRadius, getStrokePaint());
        canvas.drawCircle(centerX, centerY, innerRadius, getFillPaint());

        RectF rect = new RectF();
        rect.set(
                centerX - outerRadius,
                centerY - outerRadius,
                centerX + outerRadius,
                centerY + outerRadius
        );

        // Angles 0 to 180 run clockwise through the bottom, so this outlines and then fills the
        // lower half of the outerRadius circle as a half-disc.
        canvas.drawArc(rect, 0.0f, 180.0f, false, getStrokePaint());
        canvas.drawArc(rect, 0.0f, 180.0f, false, getFillPaint());

        rect = new RectF();
        rect.set(
                centerX - innerRadius,
                centerY - innerRadius,
                centerX + innerRadius,
                centerY + innerRadius
        );

        // Fills the upper half of the innerRadius circle.
        canvas.drawArc(rect, 180.0f, 180.0f, false, getFillPaint());

        // The order sets the stacking: background first, then vehicle, relays and markers. The
        // last two calls also rebuild the touch areas that onTouch uses.
        drawVehicle(canvas);

        drawRelays(canvas);

        drawMarkers(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // All geometry comes from the measured width; with width 1000, outerRadius is 300,
        // innerRadius is 450 and each icon side is at most 166.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        centerX = viewWidth / 2.0f;
        centerY = viewHeight / 2.0f;

        outerRadius = (viewWidth * 0.6f) / 2.0f;
        innerRadius = (viewWidth / 2.0f) - (viewWidth / 20.0f);

        // Positive when the view is taller than wide; onDraw uses half of it to centre the
        // diagonals.
        heightDelta = viewHeight - viewWidth;

        relayIconSize = (int) Math.min(viewWidth / 6.0f, relayOnBitmap.getHeight());
        markerIconSize = (int) Math.min(viewWidth / 6.0f, markerBitmap.getHeight());

        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // With no callback set, touches are not consumed.
        if (callback == null) { return false; }

        float touchX = event.getX();
        float touchY = event.getY();

        // Only the press is handled, and returning true consumes it; all other actions return
        // false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Every area is tested, and the strict comparisons exclude edges; overlapping icons
            // each fire their own callback.
            for (TouchArea touchArea : markerAreas) {

                if (touchX > touchArea.left && touchX < touchArea.left + markerIconSize) {

                    if (touchY > touchArea.top && touchY < touchArea.top + markerIconSize) {

                        callback.onMarkerClick(touchArea.index, touchArea.address);
                    }
                }
            }

            for (TouchArea touchArea : relayAreas) {

                if (touchX > touchArea.left && touchX < touchArea.left + relayIconSize) {

                    if (touchY > touchArea.top && touchY < touchArea.top + relayIconSize) {

                        callback.onRelayClick(touchArea.index, touchArea.address);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * A null callback makes onTouch ignore touches.
     */
    public void setCallback(ZoneCallback callback) {
        this.callback = callback;
    }

    /**
     * Read by drawVehicle on the next draw.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMarkers(List<Marker> markers) {

        // Keeps the caller's list itself rather than a copy, and reads it again on every draw.
        this.markers = markers;

        // Clearing the areas stops taps on icons from the old list; new areas appear on the next
        // draw.
        markerAreas.clear();
    }

    public void setRelays(List<Relay> relays) {

        this.relays = relays;

        relayAreas.clear();
    }
}
