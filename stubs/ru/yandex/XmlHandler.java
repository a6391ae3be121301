/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** Receives what XmlParser reads. */
public interface XmlHandler {
    void startElement(String name, XmlAttributes attributes);

    void endElement(String name);

    void characters(char[] buffer, int length);
}
