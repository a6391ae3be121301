/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import java.util.HashMap;
import java.util.Map;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.map.Tile;

/** The road (traffic) layer: road data by tile id, and the styles to draw it with. */
public class RoadLayer {
    private final MapController mapController;
    private final StyleCache styleCache = new StyleCache();
    private final Map<Long, TileRoadData> data = new HashMap<>();
    private boolean visible;

    public RoadLayer(MapController mapController) {
        this.mapController = mapController;
    }

    public MapController getMapController() {
        return mapController;
    }

    public StyleCache getStyleCache() {
        return styleCache;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void putTileData(Tile tile, TileRoadData roads) {
        data.put(tile.id, roads);
    }

    public TileRoadData getTileData(Tile tile) {
        return data.get(tile.id);
    }
}
