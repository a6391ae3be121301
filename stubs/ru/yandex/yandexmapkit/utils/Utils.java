/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import ru.yandex.yandexmapkit.map.Tile;

/** Tile and geometry helpers; the one-letter names are the ones the callers use. */
public final class Utils {

    private Utils() {
    }

    public static boolean a(int tileX, int tileY, int zoom) { return isValidTile(tileX, tileY, zoom); }

    /** A tile exists when both indexes lie in 0 .. 2^zoom - 1. */
    public static boolean isValidTile(int tileX, int tileY, int zoom) {
        if (zoom < 0 || zoom > 23) {
            return false;
        }
        int count = 1 << zoom;
        return tileX >= 0 && tileY >= 0 && tileX < count && tileY < count;
    }

    /** Whether (px, py) lies in the rectangle of the given origin and size, edges included. */
    public static boolean isInside(int x, int y, int width, int height, int px, int py) {
        return px >= x && py >= y && px <= x + width && py <= y + height;
    }

    /** Whether the rectangle of the given origin and size overlaps the tile's pixel square. */
    public static boolean a(int x, int y, int width, int height) {
        int size = (int) (Tile.getSizeTile() * Tile.getFactorScaleTile());
        return x < size && y < size && x + width > 0 && y + height > 0;
    }

    /** A stroke width in whole pixels, rounded up. */
    public static int a(float value) {
        return (int) Math.ceil(value);
    }

    public static int a(int value) {
        return Math.abs(value);
    }

    /** Reads a little-endian 32-bit integer at offset. */
    public static int b(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }

    /** A copy with the colours inverted, for night mode; the source is recycled. */
    public static Bitmap invertBitmap(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        source.recycle();
        return result;
    }
}
