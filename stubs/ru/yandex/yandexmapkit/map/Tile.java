/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.TileManager;

/**
 * One square of the map at one zoom, with its image and the layers drawn on it. The one-letter
 * members keep the names their callers use: h, g (custom layer), t, u (tell the listener when
 * loaded), v (checked), w (load when visible), x (always load) and e (high-resolution data).
 */
public class Tile {
    /** Decoding options shared by every tile image. */
    public static final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /** Whether the screen is dense enough for doubled tiles. */
    public static boolean highDensity;

    public final long id;
    public final int tileX;
    public final int tileY;
    public final int zoom;
    public final int type;
    public final String requestName;
    public final boolean nightMode;
    /** 0 new, 1 requested, 2 downloading, 3 loaded, 4 failed, 5 reloading. */
    public int state;
    /** Bit 1: the image is complete; bit 4: the image is a scaled snapshot. */
    public byte flags;
    /** 0 a map tile, 1 a service tile. */
    public int kind;
    public int layerMask;
    public boolean visible;
    public boolean busy;
    public boolean dirty;
    public int h;
    public boolean g;
    public boolean t;
    public boolean u;
    public boolean v;
    public boolean w = true;
    public boolean x;
    public boolean e;

    private final List<TileRenderEntry> layers = new ArrayList<>();
    private Bitmap bitmap;
    private byte[] data;
    private int tileVersion;

    public Tile(Context context, TileManager manager, long id, int tileX, int tileY, int zoom, int type,
                String requestName, boolean service, boolean nightMode) {
        this.id = id;
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
        this.type = type;
        this.requestName = requestName;
        this.kind = service ? 1 : 0;
        this.nightMode = nightMode;
    }

    /** The cache key: zoom, layer and both indexes packed in one long. */
    public static long a(int tileX, int tileY, int zoom, int type) {
        return ((long) zoom << 58) | ((long) (type & 0xFF) << 50) | ((long) tileY << 25) | tileX;
    }

    public static boolean j() {
        return highDensity;
    }

    /** Tile side in pixels before scaling. */
    public static int getSizeTile() {
        return 256;
    }

    /** Pixels per world unit at zoom 23 (world units are 128 per tile side at that zoom). */
    public static float getFactorSizeTile() {
        return 2f;
    }

    public static float getFactorScaleTile() {
        return 1f;
    }

    /** Draws the tile's layers over its image; true when a layer drew something. */
    public static boolean render(Tile tile) {
        if (tile.layers.isEmpty() || tile.bitmap == null) {
            return false;
        }
        Bitmap image = tile.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(image);
        boolean drawn = false;
        for (TileRenderEntry entry : new ArrayList<>(tile.layers)) {
            drawn |= entry.listener.renderTile(tile, canvas);
        }
        if (drawn) {
            tile.bitmap = image;
        }
        return drawn;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The downloaded tile data, or null. */
    public byte[] e() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Object getLayerData() {
        return layers.isEmpty() ? null : layers;
    }

    public TileRenderEntry findRenderEntry(TileRenderListener listener) {
        for (TileRenderEntry entry : layers) {
            if (entry.listener == listener) {
                return entry;
            }
        }
        return null;
    }

    public void addLayer(TileRenderListener listener) {
        if (findRenderEntry(listener) == null) {
            layers.add(listener.createEntry(this));
            layerMask |= 1 << listener.getPriority();
        }
    }

    public boolean removeLayer(TileRenderListener listener) {
        TileRenderEntry entry = findRenderEntry(listener);
        if (entry == null) {
            return false;
        }
        layers.remove(entry);
        layerMask &= ~(1 << listener.getPriority());
        return true;
    }

    public void clearLayers() {
        layers.clear();
        layerMask = 0;
    }

    public boolean needsRender() {
        return dirty && !layers.isEmpty();
    }

    /** Marks the tile as complete; true when it was not complete before. */
    public boolean applyChanges() {
        boolean changed = (flags & 1) == 0 && bitmap != null;
        if (bitmap != null) {
            flags |= 1;
        }
        return changed;
    }

    public int getTileVersion() {
        return tileVersion;
    }

    /** Data scale in percent above 100: 100 for doubled tiles, 0 for plain ones. */
    public int getTileScaleFactor() {
        return data != null && data.length >= 8 ? data[7] : 0;
    }

    /** Drops the pending reload. */
    public void a() {
        state = 3;
    }

    /** Takes the layer's version as the tile's own. */
    public void a(int version) {
        tileVersion = version;
    }
}
