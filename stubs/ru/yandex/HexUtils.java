/*
 * Stand-in for a part of Yandex MapKit 1.x that no package registry serves: a plain replacement
 * with only the members that the files in src/main/java/ru/yandex call, written from those callers.
 */
package ru.yandex;

/** Bytes as lower-case hexadecimal. */
public final class HexUtils {
    private HexUtils() {
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
