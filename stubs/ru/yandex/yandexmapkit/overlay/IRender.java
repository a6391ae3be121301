/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

/** Draws one overlay item. */
public interface IRender {
    void draw(Canvas canvas, OverlayItem item);
}
