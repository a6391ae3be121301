/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import java.util.Comparator;

import ru.yandex.yandexmapkit.map.TileRenderListener;

/** Orders tile layers by priority, lowest first. */
public class ListenerComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return Byte.compare(((TileRenderListener) a).getPriority(), ((TileRenderListener) b).getPriority());
    }
}
