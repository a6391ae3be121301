/*
 * Stand-in for Yandex's shared device id provider (ru.yandex.core.device.id), which no package
 * registry serves: only the member DeviceIdStore calls.
 */
package ru.yandex.core.device.id;

import android.net.Uri;

/** The content provider that keeps the device id shared by Yandex apps on this device. */
public class DeviceIdProvider {
    public static final String AUTHORITY = "ru.yandex.core.device.id";

    public static Uri getContentUri() {
        return Uri.parse("content://" + AUTHORITY + "/device_id");
    }
}
