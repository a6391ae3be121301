/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** One road of a tile: its points (x, y pairs in world units), bounds and style. */
public class RoadPolyline {
    public int id;
    public int type;
    public LineStyle[] styles;
    public int[] points;
    public int pointCount;
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    public int widthFactor = 1;
}
