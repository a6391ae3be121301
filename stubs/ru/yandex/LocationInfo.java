/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** The cell and Wi-Fi data CellWifiScanner gathers. */
public class LocationInfo {
    public int cellId;
    public int lac;
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public int signalDbm;
    public boolean hasSignal;
    public String wifiNetworks;
}
