/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import android.content.Context;

import ru.yandex.yandexmapkit.map.Tile;

/** A tile of a service layer (kind 1). */
public class ServiceTile extends Tile {
    public ServiceTile(Context context, TileManager manager, long id, int tileX, int tileY, int zoom, int type,
                       String requestName, boolean service) {
        super(context, manager, id, tileX, tileY, zoom, type, requestName, service, false);
    }
}
