/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** The roads of one tile, with the version and zoom of the data. */
public class TileRoadData {
    public int version;
    public int zoom;
    public RoadPolyline[] polylines = new RoadPolyline[0];
    public int polylineCount;
}
