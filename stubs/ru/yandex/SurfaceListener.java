/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import ru.yandex.yandexmapkit.map.TiledSurface;

/** Listens to a TiledSurface; the stand-in only keeps it. */
public class SurfaceListener {
    public final TiledSurface surface;

    public SurfaceListener(TiledSurface surface) {
        this.surface = surface;
    }
}
