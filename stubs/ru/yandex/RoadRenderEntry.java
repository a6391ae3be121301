/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import ru.yandex.yandexmapkit.map.TileRenderEntry;

/** What RoadTileRenderer drew on a tile: the data's version and zoom. */
public class RoadRenderEntry extends TileRenderEntry {
    public int zoom;

    public RoadRenderEntry(RoadTileRenderer renderer) {
        super(renderer);
    }
}
