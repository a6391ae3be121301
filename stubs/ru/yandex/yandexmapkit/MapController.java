/*
 * Stand-in for Yandex MapKit 1.x (ru.yandex.yandexmapkit), which no package registry serves:
 * a plain replacement with only the members that the app's code calls, written from those callers.
 */
package ru.yandex.yandexmapkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.MapRotator;
import ru.yandex.TileDownloader;
import ru.yandex.TileListener;
import ru.yandex.TileManager;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.map.TiledSurface;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

/**
 * Holds a MapView's model, tile surface, layers and overlays, and turns geographic positions into
 * screen points (spherical Mercator; the whole world is WORLD_SIZE units across).
 */
public class MapController implements TileListener {
    public static final long WORLD_SIZE = 1L << 30;

    public final List<MapLayer> mapLayers = new ArrayList<>();
    private final MapView mapView;
    private final MapModel mapModel = new MapModel();
    private final TileManager tileManager;
    private final TiledSurface tiledSurface;
    private final MapRotator mapRotator;
    private final TileDownloader tileDownloader = new TileDownloader();
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean nightMode;

    public MapController(MapView mapView) {
        this.mapView = mapView;
        mapLayers.add(new MapLayer(0, "map", true));
        mapLayers.add(new MapLayer(2, "pmap", false));
        mapRotator = new MapRotator(this);
        tileManager = new TileManager(this, this);
        tiledSurface = new TiledSurface(this, mapModel, tileManager);
    }

    public Context getContext() {
        return mapView.getContext();
    }

    public MapModel getMapModel() {
        return mapModel;
    }

    public TiledSurface getTiledSurface() {
        return tiledSurface;
    }

    public MapRotator getMapRotator() {
        return mapRotator;
    }

    public TileDownloader getTileDownloader() {
        return tileDownloader;
    }

    public MapLayer getMapLayerByLayerId(int layerId) {
        for (MapLayer layer : mapLayers) {
            if (layer.layerId == layerId) {
                return layer;
            }
        }
        return null;
    }

    /** The layer of service tiles; the stand-in has none. */
    public MapLayer getServiceMapLayer() {
        return null;
    }

    /** Shows the given layer (0 the scheme, 2 the people's map). */
    public void setLayer(int layerId) {
        tiledSurface.setLayerId(layerId);
        notifyRepaint();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        tiledSurface.onConfigChanged();
        notifyRepaint();
    }

    public boolean isTileVisible(Tile tile) {
        return tile.zoom == mapModel.getZoom() && tiledSurface.isTileVisible(tile.tileX, tile.tileY);
    }

    public void notifyRepaint() {
        mapView.postInvalidate();
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        notifyRepaint();
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        notifyRepaint();
    }

    public int getZoomCurrent() {
        return mapModel.getZoom();
    }

    /** Centres the map on the point at the given zoom. */
    public void setPositionNoAnimationTo(GeoPoint point, int zoom) {
        Point world = toWorld(point);
        mapModel.setCenter((int) world.x, (int) world.y);
        mapModel.setZoom(zoom);
        tiledSurface.updateTileGrid();
        notifyRepaint();
    }

    public ScreenPoint getScreenPoint(GeoPoint point) {
        android.graphics.PointF screen = tiledSurface.mapToScreen(toWorld(point));
        return new ScreenPoint(screen.x, screen.y);
    }

    /** Geographic degrees to world units; y grows southwards. */
    public static Point toWorld(GeoPoint point) {
        double lat = Math.max(-85.0511, Math.min(85.0511, point.getLat()));
        double x = (point.getLon() + 180.0) / 360.0;
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new Point(Math.round(x * WORLD_SIZE), Math.round(y * WORLD_SIZE));
    }

    @Override
    public void enqueue(Tile tile, TileManager manager) {
        manager.loadTile(tile, true);
    }

    @Override
    public void onTileLoaded(Tile tile, TileManager manager) {
        tiledSurface.enqueueTile(tile);
    }

    @Override
    public void clearPending() {
    }
}
