/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.map;

/** A kind of tile the map can show (scheme, satellite, people's map ...). */
public class MapLayer {
    public int layerId;
    public String requestName;
    public int version;
    public boolean isService;
    public boolean isCustom;
    public boolean isAllowNightMode;

    public MapLayer(int layerId, String requestName, boolean isAllowNightMode) {
        this.layerId = layerId;
        this.requestName = requestName;
        this.isAllowNightMode = isAllowNightMode;
    }
}
