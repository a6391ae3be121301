/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit;

import android.graphics.Matrix;

/** The map's centre (world units) and zoom; the stand-in has no zoom animation or perspective. */
public class MapModel {
    private int x = 1 << 29;
    private int y = 1 << 29;
    private int zoom = 1;
    private boolean dissolving;
    private final Matrix matrixPerspBack = new Matrix();

    public synchronized void setCenter(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public synchronized void setZoom(int zoom) {
        this.zoom = Math.max(1, Math.min(17, zoom));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZoom() {
        return zoom;
    }

    public float getZoomCurrent() {
        return zoom;
    }

    public float getDeltaZoom() {
        return 0f;
    }

    public boolean isZooming() {
        return false;
    }

    public boolean isDissolving() {
        return dissolving;
    }

    public void startDissolveMap() {
        dissolving = true;
    }

    public void stopDissolveMap() {
        dissolving = false;
    }

    public boolean getPerspective() {
        return false;
    }

    public Matrix getMatrixPerspBack() {
        return matrixPerspBack;
    }

    public boolean isBlockRotate() {
        return false;
    }

    public boolean isNeedChangePivot() {
        return false;
    }
}
