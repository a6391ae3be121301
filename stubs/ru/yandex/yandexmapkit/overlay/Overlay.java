/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

/** A layer of items over the map, drawn by its IRender in the order prepareDraw gives. */
public class Overlay implements Comparable<Object> {
    private final MapController mapController;
    private final List<OverlayItem> items = new ArrayList<>();
    private IRender render;

    public Overlay(MapController mapController) {
        this.mapController = mapController;
    }

    public void setIRender(IRender render) {
        this.render = render;
    }

    public void addOverlayItem(OverlayItem item) {
        items.add(item);
    }

    public List<OverlayItem> prepareDraw() {
        return new ArrayList<>(items);
    }

    /** Draws every item that prepareDraw returns. */
    public void draw(Canvas canvas) {
        if (render == null) {
            return;
        }
        for (OverlayItem item : prepareDraw()) {
            render.draw(canvas, item);
        }
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
