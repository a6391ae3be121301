/*
 * Hands out map tiles for grid coordinates, caches them and decides whether a tile's stored data
 * can be shown or must be downloaded again. getTile looks a tile up by an id built from
 * coordinates, zoom and layer, creating it from the layer's settings when absent. requestTile
 * marks a tile and queues it with the TileListener; loadTile later sets its state, starts
 * downloads through the controller's tile downloader and reports accepted tiles back to the
 * listener. The cache is sized from the screen and is either owned by the instance or shared
 * through a static field.
 */
package ru.yandex;

import android.content.Context;
import android.util.DisplayMetrics;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.map.TiledSurface;
import ru.yandex.yandexmapkit.utils.Utils;

public final class TileManager {
    /**
     * Static flags shared by all managers: downloadsPaused stops loadTile from starting downloads,
     * and forceReload makes it reject all stored data as outdated.
     */
    public static boolean downloadsPaused;
    public static TileCache sharedCache;
    public TileCache cache;
    public static boolean forceReload = false;
    public Tile emptyTile;
    private final MapController mapController;
    private final TileListener tileListener;
    /**
     * Starts as the opposite of Tile.j() so the first updateCacheSize call, made in the
     * constructor, always builds a cache.
     */
    private boolean lastDensityHigh = !Tile.j();

    public TileManager(TileListener tileListener, MapController mapController) {
        this.mapController = mapController;
        this.tileListener = tileListener;
        updateCacheSize();
        this.emptyTile = new Tile(mapController.getContext(), this, -1L, -1, -1, -1, -1, "", false, true);
        this.emptyTile.state = 4;
        this.emptyTile.setBitmap(TiledSurface.noMapTileBitmap);
        this.emptyTile.setBitmap(TiledSurface.emptyTileBitmap);
        Tile tile = this.emptyTile;
        this.emptyTile.flags = 1;
        tile.h = 1;
    }

    public Tile getTile(int tileX, int tileY, int zoom, int type) {
        Tile tile = null;
        if (!Utils.a(tileX, tileY, zoom)) {
            // Returned when Utils.a yields false for these coordinates; nothing is cached.
            return this.emptyTile;
        }
        long id = Tile.a(tileX, tileY, zoom, type);
        Tile result = this.cache.get(id);
        if (result != null) {
            return result;
        }
        MapLayer layer = this.mapController.getMapLayerByLayerId(type);
        // A layer id unknown to the controller yields null and nothing is cached.
        if (layer == null) {
            return result;
        }
        if (layer.isService) {
            tile = new ServiceTile(this.mapController.getContext(), this, id, tileX, tileY, zoom, type, layer.requestName, true);
        } else {
            Context context = this.mapController.getContext();
            String requestName = layer.requestName;
            // Night mode is passed only when the layer allows it and the controller is currently
            // in night mode.
            boolean nightMode = layer.isAllowNightMode && this.mapController.isNightMode();
            tile = new Tile(context, this, id, tileX, tileY, zoom, type, requestName, false, nightMode);
        }
        tile.g = layer.isCustom;
        // Keyed by id, so the next getTile with the same coordinates, zoom and type returns this
        // same object.
        this.cache.put(id, tile);
        return tile;
    }

    public void updateCacheSize() {
        // Rebuilds only when Tile.j() differs from the value seen last time; otherwise the current
        // cache is kept.
        if (this.lastDensityHigh != Tile.j()) {
            this.lastDensityHigh = Tile.j();
            int gridMax = 0;
            DisplayMetrics metrics = this.mapController.getContext().getResources().getDisplayMetrics();
            if (metrics != null) {
                int sizeTile = Tile.getSizeTile();
                // Tiles needed to cover the screen plus a three-tile margin per axis: a 1080 x
                // 1920 screen with 256-pixel tiles gives (5 + 3) * (8 + 3) = 88.
                gridMax = (int) (Math.ceil(((double) metrics.widthPixels) / ((double) sizeTile)) + 3.0d);
                gridMax *= ((int) Math.ceil(((double) metrics.heightPixels) / ((double) sizeTile))) + 3;
            }
            int hard = Tile.j() ? 37 : 150;
            // The hard limit is raised to the grid size whenever the grid is larger.
            if (hard < gridMax) {
                hard = gridMax;
            }
            int soft = Tile.j() ? 100 : 400;
            // In shared mode the static cache is created once and reused as is by every manager,
            // even when later calls compute other sizes.
            if (MapView.isShareMemory()) {
                if (sharedCache == null) {
                    sharedCache = new TileCache(hard, soft);
                }
            } else {
                this.cache = new TileCache(hard, soft);
                return;
            }
            this.cache = sharedCache;
        }
    }

    public void evictTile(Tile tile) {
        this.cache.remove(tile);
    }

    public void loadTile(Tile tile, boolean doLoad) {
        byte[] data = tile.e();
        int scale = 2;
        // Without stored data and with doLoad, the tile goes to the downloader (state 2) only if
        // downloads are not paused, tile.g is false, and tile.x is set or tile.w is set and the
        // tile is visible; otherwise it gets state 3. It gets 4 on an exception or when doLoad is
        // false.
        if (data == null || tile.e().length <= 0) {
            if (doLoad) {
                try {
                    if (!downloadsPaused && !tile.g && (tile.x || tile.w && this.mapController.isTileVisible(tile))) {
                        tile.state = 2;
                        this.mapController.getTileDownloader().a(tile);
                        return;
                    }
                    tile.state = 3;
                    return;
                } catch (Exception e) {
                    tile.state = 4;
                    return;
                }
            }
            tile.state = 4;
            return;
        }
        if (tile.e) {
            tile.flags = 16;
        } else {
            tile.flags = 1;
        }
        boolean load = true;
        MapLayer layer = this.mapController.getMapLayerByLayerId(tile.type);
        // Cached data is kept when the layer version and the tile's scale factor are current
        if (!forceReload && (layer == null || tile.getTileVersion() >= layer.version)
                && (tile instanceof ServiceTile || tile.e().length < 8
                        || (Tile.j() ? scale : 1) * 100 - 100 == tile.getTileScaleFactor())) {
            if (tile.state == 5) {
                tile.a();
            }
            tile.state = 3;
        } else if (tile.t) {
            tile.state = 3;
            if (layer != null) {
                tile.a(layer.version);
            }
        } else {
            // Otherwise the tile is queued for download again and marked 5, unless downloads are
            // paused or doLoad is false; either way load is false, so the listener is not told.
            if (!downloadsPaused && doLoad) {
                this.mapController.getTileDownloader().a(tile);
                tile.state = 5;
            }
            load = false;
        }
        tile.v = true;
        // Without doLoad the tiled surface's f() is called and the listener hears about the tile
        // right away unless it awaits a reload; any exception there is swallowed.
        if (!doLoad) {
            try {
                this.mapController.getTiledSurface().f();
                if (tile.state != 5 && load) {
                    this.tileListener.onTileLoaded(tile, this);
                }
                return;
            } catch (Exception e2) {
                return;
            }
        }
        // With doLoad the listener is told only when tile.u is set, the tile awaits no reload and
        // its data was accepted.
        if (!tile.u || tile.state == 5 || !load) {
            return;
        }
        this.tileListener.onTileLoaded(tile, this);
    }

    public TileCache getCache() {
        return this.cache;
    }

    public void requestTile(Tile tile) {
        // Queued when its state or its flags are still 0; state becomes 1 before the listener
        // receives it.
        if (tile.state == 0 || tile.flags == 0) {
            tile.state = 1;
            this.tileListener.enqueue(tile, this);
        }
    }

    public void clearPending() {
        this.tileListener.clearPending();
    }

    public void reset() {
        // After clearing, the cache is rebuilt only if Tile.j() changed; clearing a shared cache
        // empties it for every manager using it.
        this.cache.clear();
        updateCacheSize();
    }

    public MapController getMapController() {
        return this.mapController;
    }
}
