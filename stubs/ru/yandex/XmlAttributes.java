/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

import java.util.ArrayList;
import java.util.List;

/** The attributes of the element being read, in document order. */
public class XmlAttributes {
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void clear() {
        names.clear();
        values.clear();
    }

    public int size() {
        return names.size();
    }

    public String getValue(String name) {
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }
}
