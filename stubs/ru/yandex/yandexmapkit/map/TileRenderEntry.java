/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.map;

/** What a TileRenderListener keeps on a tile: the version of the data it drew. */
public class TileRenderEntry {
    public final TileRenderListener listener;
    private int version = -1;

    public TileRenderEntry(TileRenderListener listener) {
        this.listener = listener;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
