package ru.yandex.yandexmapkit.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.yandex.TileManager;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TiledSurfaceTest {
    private MapController controller;
    private TiledSurface surface;

    @Before
    public void setUp() {
        controller = new MapView(RuntimeEnvironment.getApplication()).getMapController();
        surface = controller.getTiledSurface();
        surface.onSizeChanged(400, 300);
        controller.setPositionNoAnimationTo(new GeoPoint(55.75, 37.62), 10);
    }

    @Test
    public void mapCentreIsViewCentreAndScreenToMapInvertsIt() {
        ScreenPoint centre = controller.getScreenPoint(new GeoPoint(55.75, 37.62));
        assertEquals(200f, centre.getX(), 1f);
        assertEquals(150f, centre.getY(), 1f);

        Point world = surface.screenToMap(310f, 40f, null);
        PointF back = surface.mapToScreen(world);
        assertEquals(310f, back.x, 1f);
        assertEquals(40f, back.y, 1f);
        // East is right and north is up.
        assertTrue(controller.getScreenPoint(new GeoPoint(55.80, 37.70)).getX() > 200f);
        assertTrue(controller.getScreenPoint(new GeoPoint(55.80, 37.70)).getY() < 150f);
    }

    @Test
    public void oneZoomStepDoublesScreenDistances() {
        float near = controller.getScreenPoint(new GeoPoint(55.75, 37.72)).getX() - 200f;
        controller.setPositionNoAnimationTo(new GeoPoint(55.75, 37.62), 11);
        float far = controller.getScreenPoint(new GeoPoint(55.75, 37.72)).getX() - 200f;
        assertEquals(2 * near, far, 1f);
    }

    @Test
    public void tileManagerGivesTheEmptyTileOutsideTheWorldAndCachesTiles() {
        TileManager manager = new TileManager(controller, controller);
        assertSame(manager.emptyTile, manager.getTile(-1, 0, 3, 0));
        assertSame(manager.emptyTile, manager.getTile(8, 0, 3, 0));
        Tile tile = manager.getTile(7, 7, 3, 0);
        assertSame(tile, manager.getTile(7, 7, 3, 0));
        assertFalse(tile == manager.getTile(7, 7, 3, 2));
        // A layer the map does not have yields no tile.
        assertNull(manager.getTile(1, 1, 3, 9));
    }

    @Test
    public void visibleTilesAreThoseAroundTheViewAtTheCurrentZoom() {
        Point centre = surface.screenToMap(200f, 150f, null);
        // World units per tile side at zoom 10 are 2^30 / 2^10.
        int tileX = (int) (centre.x >> 20);
        int tileY = (int) (centre.y >> 20);
        assertTrue(surface.isTileVisible(tileX, tileY));
        assertFalse(surface.isTileVisible(tileX + 5, tileY));
        assertFalse(surface.isTileVisible(-1, tileY));
    }
}
