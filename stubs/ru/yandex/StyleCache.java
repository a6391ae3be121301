/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import java.util.HashMap;
import java.util.Map;

/** Line styles by style id and road type, one per zoom. */
public class StyleCache {
    private final Map<Long, LineStyle[]> styles = new HashMap<>();

    public void putStyles(int styleId, int type, LineStyle[] byZoom) {
        styles.put(((long) styleId << 32) | (type & 0xFFFFFFFFL), byZoom);
    }

    /** The styles of the id and type, or null when there are none for that zoom. */
    public LineStyle[] getStyles(int styleId, int zoom, int type) {
        LineStyle[] byZoom = styles.get(((long) styleId << 32) | (type & 0xFFFFFFFFL));
        return byZoom != null && zoom >= 0 && zoom < byZoom.length ? byZoom : null;
    }
}
