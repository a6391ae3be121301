/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import ru.yandex.yandexmapkit.overlay.Overlay;

/** The map view: draws the tile surface and then each overlay. */
public class MapView extends View {
    private final MapController mapController;

    public MapView(Context context) {
        super(context);
        mapController = new MapController(this);
        // Takes each touch gesture as a map view does, so a touch listener sees it to its end.
        setClickable(true);
    }

    /** Whether every map view shares one tile cache. */
    public static boolean isShareMemory() {
        return true;
    }

    public MapController getMapController() {
        return mapController;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mapController.getTiledSurface().onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mapController.getTiledSurface().draw(canvas);
        for (Overlay overlay : mapController.getOverlays()) {
            overlay.draw(canvas);
        }
    }
}
