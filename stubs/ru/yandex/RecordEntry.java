/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** One entry of a BinaryRecord. */
public class RecordEntry {
    public int value;
}
