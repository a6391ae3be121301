/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import ru.yandex.yandexmapkit.map.Tile;

/**
 * Fetches tile data from the map server. No tile server can be reached here, so the stand-in
 * only keeps the tiles asked for; they stay without data and show the empty-tile image.
 */
public class TileDownloader {
    public final java.util.List<Tile> requested = new java.util.ArrayList<>();

    public synchronized void a(Tile tile) {
        if (!requested.contains(tile)) {
            requested.add(tile);
        }
    }
}
