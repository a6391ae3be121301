/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import ru.yandex.yandexmapkit.map.Tile;

/** Told by TileManager when a tile is wanted and when it has loaded. */
public interface TileListener {
    void enqueue(Tile tile, TileManager manager);

    void onTileLoaded(Tile tile, TileManager manager);

    void clearPending();
}
