/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** How a road is drawn at one zoom: colour, widths and the dash pattern of its inner line. */
public class LineStyle {
    public int color;
    public float width;
    public int casingWidth;
    public int margin;
    public boolean dashed;
    public int innerColor;
    public float innerWidth;
    public float dashLength;
    public float gapLength;
    public float offset;
    public float tipLength;
}
