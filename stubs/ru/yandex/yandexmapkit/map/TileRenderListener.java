/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.map;

import android.graphics.Canvas;

/** A layer drawn onto tiles (roads, jams); TiledSurface asks each one per tile. */
public interface TileRenderListener {
    TileRenderEntry createEntry(Tile tile);

    byte getPriority();

    boolean isVisible();

    boolean needsUpdate(Tile tile);

    boolean renderTile(Tile tile, Canvas canvas);
}
