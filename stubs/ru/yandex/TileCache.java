/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.map.TileRenderListener;

/**
 * Tiles by id, least recently used first out. Tiles not visible go once there are more than
 * soft of them; the oldest goes whatever its state once there are more than hard.
 */
public class TileCache {
    private final int hard;
    private final int soft;
    private final LinkedHashMap<Long, Tile> tiles = new LinkedHashMap<>(16, 0.75f, true);

    public TileCache(int hard, int soft) {
        this.hard = hard;
        this.soft = soft;
    }

    public synchronized Tile get(long id) {
        return tiles.get(id);
    }

    public synchronized void put(long id, Tile tile) {
        tiles.put(id, tile);
        if (tiles.size() > soft) {
            Iterator<Tile> it = tiles.values().iterator();
            while (tiles.size() > soft && it.hasNext()) {
                if (!it.next().visible) {
                    it.remove();
                }
            }
        }
        Iterator<Long> ids = tiles.keySet().iterator();
        while (tiles.size() > Math.max(hard, soft) && ids.hasNext()) {
            ids.next();
            ids.remove();
        }
    }

    public synchronized void remove(Tile tile) {
        tiles.remove(tile.id);
    }

    public synchronized void clear() {
        tiles.clear();
    }

    public synchronized int size() {
        return tiles.size();
    }

    /** Takes the layer off every cached tile. */
    public synchronized void removeListener(TileRenderListener listener) {
        for (Tile tile : new ArrayList<>(tiles.values())) {
            tile.removeLayer(listener);
        }
    }
}
