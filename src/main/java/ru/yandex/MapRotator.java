/*
 * Animates the map's rotation toward a target angle on a background thread and converts points
 * between rotated and unrotated screen coordinates. setTargetAngle, setEnabled and setSuspended
 * compute a per-millisecond angular speed and start or wake the worker, whose run loop advances
 * currentAngle about every 40 ms and asks the controller to repaint, snapping to the target after
 * 600 ms. The transforms read roundedAngle, a whole-degree snapshot taken by roundRotation, not
 * currentAngle, so they stay consistent while the animation moves.
 */
package ru.yandex;

import android.graphics.PointF;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapModel;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class MapRotator implements Runnable {
    private volatile boolean running;
    private Thread thread;
    private float angularSpeed;
    /**
     * Written by the worker and read without the lock by isActive and getCurrentAngle, hence
     * volatile.
     */
    private volatile float currentAngle;
    private int targetAngle;
    private boolean enabled;
    private long lastTimeMillis;
    private MapController mapController;
    private int elapsedMillis;
    private boolean suspended;
    private int roundedAngle;
    private Point pivot;
    /**
     * Static two-element buffer reused by toPerspectiveScreen for mapPoints.
     */
    private static float[] scratch = new float[2];

    public MapRotator(MapController mapController) {
        this.pivot = new Point(0L, 0L);
        this.mapController = mapController;
        // Only sets running; the worker thread is created by the first startRotation.
        start();
    }

    private synchronized PointF rotatePoint(float point_x, float point_y, float angle) {
        if ((int) angle == 0) {
            return new PointF(point_x, point_y);
        }
        double rad = Math.toRadians(angle);
        return new PointF((float) ((((double) point_x) * Math.cos(rad)) - (((double) point_y) * Math.sin(rad))), (float) ((((double) point_x) * Math.sin(rad)) + (((double) point_y) * Math.cos(rad))));
    }

    // Rotates (u, v) around (centerX, centerY) by the given angle in degrees.
    private static PointF rotateAround(float u, float v, float centerX, float centerY, float angle) {
        // Angles whose integer part is zero, such as 0.7 degrees, count as no rotation and return
        // the input unchanged.
        if ((int) angle == 0) {
            return new PointF(u, v);
        }
        double rad = Math.toRadians(angle);
        // Rotation about the origin followed by the shift that keeps (centerX, centerY) fixed:
        // rotating (1, 0) by 90 degrees around (1, 1) gives (2, 1).
        return new PointF((float) ((((double) u) * Math.cos(rad)) - (((double) v) * Math.sin(rad)) - ((Math.cos(rad) - 1.0) * ((double) centerX)) + (Math.sin(rad) * ((double) centerY))), (float) ((((double) u) * Math.sin(rad)) + (((double) v) * Math.cos(rad)) - (((double) centerY) * (Math.cos(rad) - 1.0)) - (((double) centerX) * Math.sin(rad))));
    }

    private synchronized void startRotation() {
        this.lastTimeMillis = System.currentTimeMillis();
        this.elapsedMillis = 0;
        // The difference is truncated to whole degrees and folded into -180..180 so the map turns
        // the short way: current 350 and target 10 give -340, folded to +20.
        int diff = (int) (((float) this.targetAngle) - this.currentAngle);
        if (Math.abs(diff) > 180) {
            diff = diff > 0 ? diff - 360 : diff + 360;
        }
        // Spreading the difference over 600 ms yields degrees per millisecond; the +20 example
        // gives about 0.033.
        this.angularSpeed = ((float) diff) / 600.0f;
        if (Math.abs(this.angularSpeed) > 180.0f) {
            this.angularSpeed = this.angularSpeed > 0.0f ? this.angularSpeed - 360.0f : this.angularSpeed + 360.0f;
        }
        // The first call starts the worker; later calls wake it from wait() so it picks up the new
        // speed and target.
        if (this.thread == null) {
            this.thread = new Thread(this, "ymm-map-rotator");
            Thread t = this.thread;
            while (t != null && t.isAlive()) {
                Thread.yield();
            }
            this.thread.start();
        } else {
            notifyAll();
        }
    }

    public void setTargetAngle(float angle) {
        // The target is stored even while suspended or disabled; setSuspended or setEnabled can
        // start the animation toward it later.
        this.targetAngle = Math.round(angle);
        if (!this.suspended && this.enabled) {
            startRotation();
        }
    }

    public synchronized void setPivot(Point pivot) {
        this.pivot = pivot;
    }

    public synchronized PointF rotateAroundPivot(float u, float v, float centerX, float centerY) {
        return rotateAround(u, v, centerX, centerY, (float) this.roundedAngle);
    }

    public void setEnabled(boolean value) {
        if (this.enabled != value) {
            this.enabled = value;
            // Disabling sends the map back to 0 degrees; either change runs startRotation
            // regardless of suspension.
            if (!this.enabled) {
                this.targetAngle = 0;
            }
            startRotation();
        }
    }

    public boolean isActive() {
        // A disabled rotator still counts as active until its angle is exactly 0 again.
        if (this.enabled || this.currentAngle == 0.0f) {
            return this.enabled;
        }
        return true;
    }

    public float getCurrentAngle() {
        // Truncated toward zero, so 12.9 reports 12 and -12.9 reports -12.
        return (float) ((int) this.currentAngle);
    }

    public synchronized PointF unrotatePoint(float point_x, float point_y) {
        ScreenPoint pivot = getPivotOnScreen();
        // Undoes the snapshot rotation around the pivot's current screen position.
        return rotateAround(point_x, point_y, pivot.getX(), pivot.getY(), -this.roundedAngle);
    }

    public void setCurrentAngle(float angle) {
        this.currentAngle = angle;
    }

    public synchronized void setSuspended(boolean value) {
        if (this.suspended != value) {
            this.suspended = value;
            if (!(this.suspended || !this.enabled || this.currentAngle == ((float) this.targetAngle))) {
                startRotation();
            }
        }
    }

    public int getRoundedAngle() {
        return this.roundedAngle;
    }

    public synchronized PointF rotateForward(float point_x, float point_y) {
        return rotateAround(point_x, point_y, this.pivot.x, this.pivot.y, (float) this.roundedAngle);
    }

    public synchronized PointF rotateBackward(float point_x, float point_y) {
        return rotateAround(point_x, point_y, this.pivot.x, this.pivot.y, (float) (-this.roundedAngle));
    }

    public synchronized void roundRotation() {
        // Must be called to make a new currentAngle visible to the transform methods; until then
        // they keep using the previous snapshot.
        this.roundedAngle = Math.round(this.currentAngle);
    }

    public synchronized PointF rotateByRoundedAngle(float point_x, float point_y) {
        return rotatePoint(point_x, point_y, (float) this.roundedAngle);
    }

    public ScreenPoint getPivotOnScreen() {
        PointF pivotScreen = this.mapController.getTiledSurface().a(this.pivot);
        return new ScreenPoint(pivotScreen.x, pivotScreen.y);
    }

    public synchronized PointF toPerspectiveScreen(float point_x, float point_y) {
        PointF p = unrotatePoint(point_x, point_y);
        MapModel mapModel = this.mapController.getMapModel();
        // The perspective-back matrix is applied only after unrotation, and only while the rotator
        // is active and the model has perspective on.
        if (isActive() && mapModel.getPerspective()) {
            scratch[0] = p.x;
            scratch[1] = p.y;
            mapModel.getMatrixPerspBack().mapPoints(scratch);
            p.x = scratch[0];
            p.y = scratch[1];
        }
        return p;
    }

    public boolean isSuspended() {
        return this.suspended;
    }

    public synchronized void start() {
        this.running = true;
    }

    public synchronized Thread stop() {
        // Clears running and wakes the worker so both loops in run exit; the returned thread is
        // null if none was started or it has already ended.
        this.running = false;
        notifyAll();
        return this.thread;
    }

    @Override
    public synchronized void run() {
        while (this.running) {
            // Animates until the target is reached, the speed is zero or running is cleared.
            while (this.running && this.angularSpeed != 0.0f && this.currentAngle != ((float) this.targetAngle)) {
                MapModel mapModel = this.mapController.getMapModel();
                // While enabled, a blocked rotation or pending pivot change pauses the animation
                // until the next notify.
                if ((mapModel.isBlockRotate() || mapModel.isNeedChangePivot()) && this.enabled) {
                    break;
                }
                long currentTimeMillis = System.currentTimeMillis();
                long elapsed = currentTimeMillis - this.lastTimeMillis;
                this.lastTimeMillis = System.currentTimeMillis();
                this.elapsedMillis = (int) (((long) this.elapsedMillis) + elapsed);
                // Once 600 ms have accumulated since startRotation the angle snaps to the target,
                // absorbing rounding in the per-step increments.
                if (((float) this.elapsedMillis) > 600.0f) {
                    setCurrentAngle((float) this.targetAngle);
                    this.mapController.notifyRepaint();
                    break;
                }
                // Each step adds speed times the real elapsed time, so the motion keeps pace even
                // when wait(40) oversleeps.
                setCurrentAngle(((float) elapsed) * this.angularSpeed + this.currentAngle);
                this.mapController.notifyRepaint();
                try {
                    wait(40);
                } catch (Exception e) {
                }
            }
            if (this.running) {
                try {
                    // wait() releases the monitor, letting the synchronized setters run, until
                    // startRotation or stop calls notifyAll.
                    wait();
                } catch (Exception e2) {
                }
            }
        }
        // Cleared on exit so a later startRotation creates a new thread.
        this.thread = null;
    }

    /**
     * Short aliases that delegate to the methods above without extra logic.
     */
    public PointF rotate(float x, float y) { return rotateForward(x, y); }
    public PointF unrotate(float x, float y) { return rotateBackward(x, y); }
    public void update() { roundRotation(); }
    public float getAngle() { return getCurrentAngle(); }
    public ScreenPoint getCenter() { return getPivotOnScreen(); }
    public PointF rotateAround(float u, float v, float centerX, float centerY) { return rotateAroundPivot(u, v, centerX, centerY); }
}
