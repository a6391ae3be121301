/*
 * Keeps a grid of map tiles that covers the view, paints it onto a Canvas, and runs a worker
 * thread that renders queued tiles. updateTileGrid reads position and zoom from the MapModel,
 * works out where the grid starts and how large it is, and fetches tiles from the TileManager into
 * pendingTiles. It runs each tile through checkTile, which may request the tile and enqueue it,
 * and then swaps pendingTiles with currentTiles, which draw() paints. The UI side (enqueueTile)
 * hands tiles to run() through the tileQueue ring buffer, guarded by queueLock. During a zoom,
 * takeSnapshot copies the current grid so draw() can paint it scaled over the new tiles and fade
 * it out. start() launches the worker, and stopThread() ends its loop.
 */
package ru.yandex.yandexmapkit.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.ListenerComparator;
import ru.yandex.ServiceTile;
import ru.yandex.StatsTracker;
import ru.yandex.SurfaceListener;
import ru.yandex.TileManager;
import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapModel;
import ru.yandex.yandexmapkit.R;
import ru.yandex.yandexmapkit.utils.Point;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import ru.yandex.yandexmapkit.utils.Utils;

/**
 * run() is the body of the worker thread created in start().
 */
public final class TiledSurface implements Runnable {

	public static final byte         []                 fillBytes        = new byte[]{(byte) 0x0F, (byte) 0x0F, (byte) 0x0F};	
	
	/**
	 * Paints the current grid; its alpha is never changed here.
	 */
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Paints the zoom snapshot; updateTileGrid lowers its alpha to fade the snapshot out.
	 */
	private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private MapController mapController;

	/**
	 * While true, checkTile enqueues kind-0 tiles that lack flag bit 4, and run() fills them with
	 * an enlarged part of the matching snapshot tile.
	 */
	private boolean useSnapshot;
	/**
	 * Screen position of the snapshot's top-left tile, recomputed on every update while zooming or
	 * while a snapshot is shown.
	 */
	private float snapshotLeft;
	private float snapshotTop;
	/**
	 * Equals baseTileSize * 2^deltaZoom; baseTileSize is the grid tile size captured by
	 * takeSnapshot.
	 */
	private float snapshotTileSize;
	private float baseTileSize;
	/**
	 * Map centre in on-screen pixel units at currentZoom: mapX * factorSizeTile * factorScaleTile
	 * / 2^(23 - currentZoom); centerY is the same for mapY.
	 */
	private double originX;
	private double centerY;
	private int viewWidth;
	private int viewHeight;

	/** Координаты верхнего левого угла первого тайла в позиции 0; 0*/
	private float gridLeft;
	private float gridTop;
	private int gridRows;
	private int gridCols;
	/**
	 * Tile counts across the view in 128-pixel steps, set in onSizeChanged; gridRows and gridCols
	 * are later replaced by updateTileGrid.
	 */
	private int tilesAcrossX;
	private int tilesAcrossY;
	private int viewDiagonal;

	/**
	 * On-screen tile size at a fractional zoom: sizeTile * factorScaleTile * 2^(currentZoom -
	 * zoom).
	 */
	private float tileSize;
	private Rect tileRect;
	private RectF tileRectF;

	public static Bitmap emptyTileBitmap=null;//используется для прогрузки тайлов
	public static Bitmap noMapTileBitmap=null;

	private int zoom;
	private float currentZoom;
	private boolean dissolving;
	private int mapX;
	private int mapY;
	private boolean zooming;
	private final TileManager tileProvider;
	/**
	 * currentTiles is what draw() paints and pendingTiles is filled by updateTileGrid; the two are
	 * swapped at the end of each update. Both are row-major with gridCols entries per row.
	 */
	private Tile[] currentTiles;
	private Tile[] pendingTiles;
	private Tile[] snapshotTiles;
	private boolean snapshotPending;
	private int updateCounter = 0;
	private int updateCounterBase = 0;
	/**
	 * 0 means no snapshot; while zooming it becomes 2 when deltaZoom is above 0.1 and 1 otherwise.
	 */
	private int snapshotState;
	private int snapshotRows;
	private int snapshotCols;
	private float snapshotZoom = -1;
	private boolean stopped;
	private Thread thread;

	private final Object queueLock;

	private final Object renderLock = new Object();

	/**
	 * Ring buffer: queueHead is the tile being processed or next to process, queueTail is the next
	 * free slot. Guarded by queueLock.
	 */
	private Tile[] tileQueue = new Tile[50];

	private int queueHead;

	private int queueTail;

	private double snapshotOffsetX;
	private double snapshotOffsetY;
	/**
	 * Kept sorted by listenerComparator, so checkTile visits listeners in that order.
	 */
	private final List tileRenderListeners = new ArrayList();

	private final ListenerComparator listenerComparator = new ListenerComparator();

	public final MapModel mapModel;

	private long dissolveStartTime;

	private final Matrix scaleMatrix;

	private boolean sized;

	private ServiceTile[] bufferPool;

	private int layerId;

	private StatsTracker statsTracker;

	/**
	 * Length of the snapshot fade in milliseconds; RENDER_NOTIFY_INTERVAL is the shortest gap
	 * between throttled repaint requests from the worker.
	 */
	private static final long DISSOLVE_TIME = 200;
	private final static long RENDER_NOTIFY_INTERVAL = 250;

	/**
	 * Both grid arrays start with one slot, and draw() paints nothing until onSizeChanged sizes
	 * them.
	 */
	public TiledSurface(MapController mapController,
			MapModel mapModel, TileManager tileManager) {
		new Paint();
		new SurfaceListener(this);
		overlayPaint.setAntiAlias(false);

		this.mapController = mapController;
		this.snapshotPending = false;
		this.useSnapshot = false;
		this.snapshotState = 0;
		this.currentTiles = new Tile[1];
		this.pendingTiles = new Tile[1];
		this.snapshotTiles = null;
		this.queueTail = 0;
		this.queueHead = 0;
		this.queueLock = new Object();
		this.updateCounterBase = 0;
		this.updateCounter = 0;

		// Pixel size of a tile bitmap, used as the source rectangle for every drawBitmap call.
		int tileSizePixels = (int) ((float) Tile.getSizeTile() * Tile.getFactorScaleTile());
		tileRect = new Rect(0, 0, tileSizePixels, tileSizePixels);
		tileRectF = new RectF();
		this.tileProvider = tileManager;
		this.mapModel = mapModel;
		// reloadBitmaps reads mapController and tileProvider, so both must be assigned before this
		// call.
		reloadBitmaps();
		this.scaleMatrix = new Matrix();
		
		synchronized (this.mapController.mapLayers) {
			// Starts on the first map layer's id, or 1 when there are no layers; read under the
			// list's lock.
			this.layerId = this.mapController.mapLayers.size() > 0 ? ((MapLayer) this.mapController.mapLayers.get(0)).layerId : 1;
		}
		this.sized = false;
		this.statsTracker = new StatsTracker();
		this.bufferPool = new ServiceTile[50];
	}

	/**
	 * Static accessors give other classes access to private state. incrementUpdateCounter returns
	 * the value from before the increment.
	 */
	public static int setUpdateCounter(TiledSurface surface, int value) {
		surface.updateCounter = value;
		return value;
	}

	public static Object getRenderLock(TiledSurface surface) {
		return surface.renderLock;
	}

	public static int getUpdateCounter(TiledSurface surface) {
		return surface.updateCounter;
	}

	public static int getUpdateCounterBase(TiledSurface surface) {
		return surface.updateCounterBase;
	}

	public static ServiceTile[] getBufferPool(TiledSurface surface) {
		return surface.bufferPool;
	}

	public static int incrementUpdateCounter(TiledSurface surface) {
		return surface.updateCounter++;
	}

	public static boolean isStopped(TiledSurface surface) {
		return surface.stopped;
	}

	public static StatsTracker getStatsTracker(TiledSurface surface) {
		return surface.statsTracker;
	}

	/**
	 * Запрашивает тайл, обновляет его слои от слушателей и ставит в очередь на обработку.
	 * Возвращает true, если у тайла было изображение, а теперь его нет.
	 */
	private boolean checkTile(Tile tile, boolean prefetch) {
		// Tiles outside the valid range for their zoom are ignored, and false is returned.
		if (Utils.isValidTile(tile.tileX, tile.tileY, tile.zoom)) {
			// Unrequested tiles (state 0) are always requested. States 5, 3 and 4 are re-requested
			// only for a visible kind-0 tile outside prefetch.
			if (tile.state == 0 || (tile.state == 5 || tile.state == 3 || tile.state == 4) && tile.kind == 0 && tile.visible && !prefetch) {
				this.tileProvider.requestTile(tile);
			}
			boolean hadImage = tile.getBitmap() != null;
			// Busy tiles skip the listener sync and are not enqueued on this pass.
			if (!tile.busy) {
				boolean changed = false;
				// A tile showing the "no map" image gets no listener layers.
				if (tile.getBitmap() != noMapTileBitmap) {
					for (int i = 0; i < this.tileRenderListeners.size(); i++) {
						TileRenderListener listener = (TileRenderListener) this.tileRenderListeners.get(i);
						boolean visible = listener.isVisible();
						// A hidden listener whose layer was removed marks the tile dirty. A
						// visible listener that needs an update adds its layer and also counts as
						// a change.
						if (!visible && tile.removeLayer(listener)) {
							tile.dirty = true;
						} else if (visible && listener.needsUpdate(tile)) {
							tile.addLayer(listener);
							tile.dirty = true;
							changed = true;
						}
					}
				}
				// A tile is enqueued when layers changed, when it is dirty, when it has no bitmap
				// in state 3 or 5, or when a snapshot is in use and this kind-0 tile is not yet
				// marked with flag bit 4.
				if (changed || tile.dirty || tile.getBitmap() == null && (tile.state == 3 || tile.state == 5)
						|| this.useSnapshot && tile.kind == 0 && (tile.flags & 4) != 4) {
					enqueueTile(tile);
				}
			}
			// hadImage was read after requestTile, so true means the bitmap was lost between that
			// point and now.
			if (hadImage && tile.getBitmap() == null) {
				return true;
			}
		}
		return false;
	}

	public PointF a(Point p) { return mapToScreen(p); }

	/**
	 * Scale w turns map units into pixels. With factorSizeTile * factorScaleTile = 1 and
	 * currentZoom = 15, w = 1/256, so a point 2560 units right of mapX lands 10 px right of the
	 * view centre.
	 */
	public PointF mapToScreen(Point p) {
		float endScaleTile = Tile.getFactorSizeTile()
				* Tile.getFactorScaleTile();
		float w = 1.0f * endScaleTile / (float) Math.pow(2.0, 23.0F - currentZoom);
		float x = (this.viewWidth >> 1) - (mapX - p.x) * w;
		float y = (this.viewHeight >> 1) - (mapY - p.y) * w;
		return new PointF(x, y);
	}
	
	/**
	 * 
	 * @param x экранная координата, округляется до целого
	 * @param y
	 * @return
	 */
	public Point screenToWorld(float x, float y, Point pOut) {
		if (pOut == null)
			pOut = new Point();
		// Converts a screen distance, not a position: the view centre and the map offset are not
		// applied. For example, x = 10.4 rounds to 10, which becomes 10 * 256 = 2560 at zoom 15
		// with unit factors.
		float endCoordZoom = (float) Math.pow(2.0, 23.0F - currentZoom);
		float endScaleTile = Tile.getFactorSizeTile() * Tile.getFactorScaleTile();
		pOut.x = (long) (Math.round(x) / endScaleTile * endCoordZoom);
		pOut.y = (long) (Math.round(y) / endScaleTile * endCoordZoom);
		return pOut;
	}

	/**
	 * Each call creates and starts a new thread.
	 */
	public void start() {
		stopped = false;
		this.thread = new Thread(this);
		thread.setName("ymm-img-creator");
		this.thread.start();
	}

	public synchronized void setLayerId(int layerId) {
		// Switching layers clears the snapshot slots, so tiles from the old layer are neither
		// drawn nor enlarged.
		if (this.layerId != layerId && this.snapshotTiles != null && this.snapshotTiles.length > 0) {
			for (int i = this.snapshotTiles.length - 1; i >= 0; i--) {
				snapshotTiles[i] = null;
			}
		}
		this.layerId = layerId;
	}

	public synchronized void onSizeChanged(int w, int h) {
		// Clamped to at least 1 so later divisions by the view size are safe.
		this.viewWidth = Math.max(w, 1);
		this.viewHeight = Math.max(h, 1);
		this.viewDiagonal = (int) Math.round(Math.sqrt(viewWidth * viewWidth
				+ viewHeight * viewHeight));

		// For w = 480: 480 >>> 7 = 3, plus 1 gives 4, and because 480 & 127 = 96 is above 0 the
		// result is 5.
		tilesAcrossX = (w >>> 7) + 1;
		if ((w & 0x7f) > 0)
			tilesAcrossX++;

		tilesAcrossY = (h >>> 7) + 1;
		if ((h & 0x7f) > 0)
			tilesAcrossY++;

		// Based on the diagonal so a rotated view fits. For a diagonal of 800: 6 + 1 + 1 = 8, and
		// 800 & 127 = 32 adds one more, giving 9.
		gridRows = (viewDiagonal >>> 7) + 1;
		gridRows++;
		if ((viewDiagonal & 0x7f) > 0) {
			gridRows++;
		}
		gridCols = Math.max(tilesAcrossX, tilesAcrossY);

		// currentTiles is non-null after construction, so only pendingTiles is reallocated here.
		// updateTileGrid resizes currentTiles to match when it swaps.
		if (currentTiles == null)
			currentTiles = new Tile[gridRows * gridRows];

		pendingTiles = new Tile[gridRows * gridRows];

		synchronized (this.queueLock) {
			// The queue grows to four times the number of grid cells when that is larger (9 rows:
			// 81 << 2 = 324 > 50). Resetting head and tail drops any queued entries.
			if (gridRows * gridRows << 2 > this.tileQueue.length) {
				this.tileQueue = new Tile[gridRows * gridRows << 2];
				this.queueTail = 0;
				this.queueHead = 0;
			}
		}
		// Setting sized enables draw() and updateTileGrid.
		this.sized = true;
		updateTileGrid();
		this.mapController.notifyRepaint();
	}

	public synchronized void draw(Canvas canvas) {
		if (!sized) {
			return;
		}

		// While zooming, the grid is not painted. Only a black (night mode) or white background is
		// drawn, and the snapshot is painted over it.
		if (this.zooming) {
			if (this.mapController.isNightMode()) {
				canvas.drawColor(0xFF000000);
			} else {
				canvas.drawColor(0xFFFFFFFF);
			}
		} else {
			float xt = this.gridLeft;
			float yt = this.gridTop;
			int gridCol = this.gridCols;
			int gridRow = this.gridRows;
			Tile[] tileBuffer = this.currentTiles;
			RectF dstRect = this.tileRectF;
			int aw = 0;
			for (int i = 0; i < gridRow; i++) {
				for (int j = 0; j < gridCol; j++) {
					Tile tile = tileBuffer[aw];
					dstRect.top = yt;
					dstRect.left = xt;
					// Destinations are half a pixel larger than tileSize, so neighbouring tiles
					// overlap at fractional sizes.
					dstRect.bottom = dstRect.top + tileSize + 0.5f;
					dstRect.right = dstRect.left + tileSize + 0.5f;

					Bitmap bitmap;
					// The placeholder is drawn for null, bitmap-less, recycled or invisible tiles.
					// The "no map" image is shown even when the tile is invisible.
					if ((tile != null) && (tile.getBitmap() != null)
							&& (!tile.getBitmap().isRecycled())
							&& ((tile.visible) || (tile.getBitmap() == noMapTileBitmap))) {
						bitmap = tile.getBitmap();
					} else {
						bitmap = emptyTileBitmap;
					}
					canvas.drawBitmap(bitmap, this.tileRect, dstRect, bitmapPaint);
					aw++;
					xt += this.tileSize;
				}
				xt = this.gridLeft;
				yt += this.tileSize;
			}
		}

		// The snapshot is painted over the grid with overlayPaint, whose alpha the dissolve
		// lowers.
		if (this.snapshotState != 0) {
			float xt = this.snapshotLeft;
			float yt = this.snapshotTop;
			RectF dstRect = this.tileRectF;
			int aw = 0;

			for (int i = 0; i < this.snapshotRows; i++) {
				for (int j = 0; j < this.snapshotCols; j++) {
					Tile tile = this.snapshotTiles[aw];
					if ((tile != null) && (tile.getBitmap() != null)) {
						dstRect.top = yt;
						dstRect.left = xt;
						dstRect.bottom = dstRect.top + this.snapshotTileSize + 0.5f;
						dstRect.right = dstRect.left + this.snapshotTileSize + 0.5f;

						// Every snapshot tile painted is marked visible and passed to
						// tileProvider.evictTile on each frame.
						tile.visible = true;

						this.tileProvider.evictTile(tile);

						canvas.drawBitmap(tile.getBitmap(), this.tileRect, dstRect, this.overlayPaint);
					}
					aw++;
					xt += this.snapshotTileSize;
				}
				xt = this.snapshotLeft;
				yt += this.snapshotTileSize;
			}

		}
		
	}

	/**
	 * Добавить тайл в очередь на обработку, если его там ещё нет
	 * 
	 * @param tile
	 */
	public void enqueueTile(Tile tile) {

		// Scans from head to tail by identity, wrapping j from the array end to 0, so a tile
		// already queued or being processed is not added twice.
		synchronized (this.queueLock) {

			int i = this.queueTail;
			int j = 0;
			Tile[] tiles = this.tileQueue;
			int k = this.tileQueue.length;

			j = this.queueHead;
			for (; j != i; ++j) {
				if (j == k) {
					j = -1;
				} else if (tile == tiles[j]) {
					return;
				}
			}

			tiles[i] = tile;
			if (i + 1 == k)
				this.queueTail = 0;
			else
				this.queueTail = i + 1;
			
			// Wakes the worker if it is waiting in run().
			this.queueLock.notifyAll();
		}
	}

	public void addTileRenderListener(TileRenderListener trl) {
		this.tileRenderListeners.add(trl);
		// Re-sorted on each add, so the order does not depend on the order of registration.
		Collections.sort(this.tileRenderListeners, this.listenerComparator);
	}

	public PointF mapToRotatedScreen(Point p) {
		PointF screenP = mapToScreen(p);
		// Applies the map rotation after the plain conversion to screen coordinates.
		return this.mapController.getMapRotator().rotate(screenP.x, screenP.y);
	}

	public Point screenToMap(float x, float y, Point pOut) {
		if (pOut == null)
			pOut = new Point();
		float endCoordZoom = (float) Math.pow(2.0, 23.0F - currentZoom);
		float endScaleTile = Tile.getFactorSizeTile() * Tile.getFactorScaleTile();
		long xPx = Math.round(x);
		long yPx = Math.round(y);
		// Inverse of mapToScreen. With viewWidth 480, x = 250 is 10 px right of centre; at zoom 15
		// with unit factors that gives mapX + 2560.
		pOut.x = (long) ((xPx - (this.viewWidth >> 1)) / endScaleTile * endCoordZoom) + mapX;
		pOut.y = (long) ((yPx - (this.viewHeight >> 1)) / endScaleTile * endCoordZoom) + mapY;
		return pOut;
	}

	/**
	 * The two bitmaps are static and shared by all instances. Old ones are recycled before new
	 * ones are decoded, scaled to the tile pixel size and, in night mode, inverted.
	 */
	public synchronized void reloadBitmaps() {
		Resources resources = this.mapController.getContext().getResources();
		int size = (int) ((float) Tile.getSizeTile() * Tile.getFactorScaleTile());

		if (emptyTileBitmap != null) {
			emptyTileBitmap.recycle();
		}
		if (noMapTileBitmap != null) {
			noMapTileBitmap.recycle();
		}
		emptyTileBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.ymk_empty_image, Tile.bitmapOptions), size, size, true);
		noMapTileBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.ymk_no_map_image, Tile.bitmapOptions), size, size, true);
		if (mapController.isNightMode()) {
			emptyTileBitmap = Utils.invertBitmap(emptyTileBitmap);
			noMapTileBitmap = Utils.invertBitmap(noMapTileBitmap);
		}

		// The provider's emptyTile shows the "no map" image.
		this.tileProvider.emptyTile.setBitmap(noMapTileBitmap);
	}

	public boolean isTileVisible(int tileX, int tileY) {
		// Negative tile indices are never treated as visible.
		if (tileX >= 0 && tileY >= 0) {
			float ts = Tile.getFactorScaleTile();
			float endScaleTile = Tile.getFactorSizeTile();
			float tileSize = (float) (Tile.getSizeTile() * ts * Math.pow(2, this.currentZoom - zoom));
			int halfTile = (int) (tileSize / 2.0F);
			float w = (float) Math.pow(2.0, 23.0F - currentZoom);
			// x and y are the screen's left and top edges in pixel space, that is, the map centre
			// minus half the view.
			long x = (long) ((long) mapX * endScaleTile * ts / w) - (this.viewWidth >> 1);
			long y = (long) ((long) mapY * endScaleTile * ts / w) - (this.viewHeight >> 1);
			// Tests the rotated centre of the tile against an area that starts half a tile before
			// the view's top-left corner, with the view size plus one tile as its extent.
			PointF p = this.mapController.getMapRotator().rotate((int) ((long) (tileX * tileSize) - x) + halfTile, (int) ((long) (tileY * tileSize) - y) + halfTile );
			return Utils.isInside(-halfTile, -halfTile, this.viewWidth + (int) tileSize,
					this.viewHeight + (int) tileSize, (int) p.x, (int) p.y) ? true : false;
		}
		return false;
	}

	public Point screenToMapRotated(float x, float y, Point pOut) {
		// Undoes the rotation first, then does the unrotated conversion.
		PointF rotatedP = this.mapController.getMapRotator().unrotate(x, y);
		return screenToMap(rotatedP.x, rotatedP.y, pOut);
	}

	public void onConfigChanged() {
		reloadBitmaps();

		// Tile scale may have changed, so the source rectangle is rebuilt.
		int tileSizePixels = (int) ((float) Tile.getSizeTile() * Tile.getFactorScaleTile());
		tileRect = new Rect(0, 0, tileSizePixels, tileSizePixels);
	}
	
	/**
	 * Пересчитывает сетку видимых тайлов и состояние снимка при масштабировании.
	 * Возвращает true, если часть видимых тайлов ещё не загружена.
	 */
	public synchronized boolean updateTileGrid() {
		boolean pending = false;

		try {
			// Before the first onSizeChanged, the grid is not built and false is returned.
			if (!this.sized) {
				return false;
			}

			float deltaZoomNow;

			// All model fields are read under the model's lock, so zoom, position and flags match
			// each other.
			synchronized(mapModel){
			this.mapController.getMapRotator().update();
			this.zoom = mapModel.getZoom();
			this.mapX = mapModel.getX();
			this.mapY = mapModel.getY();
			this.zooming = mapModel.isZooming();
			deltaZoomNow = mapModel.getDeltaZoom();
			this.dissolving = mapModel.isDissolving();
			currentZoom = mapModel.getZoomCurrent();
			}

			float factorScaleTile = Tile.getFactorScaleTile();
			int sizeTile = Tile.getSizeTile();
			float factorSizeTile = Tile.getFactorSizeTile();

			// snapshotOffset is the snapshot's top-left corner in scaled map units. Dividing the
			// distance from the current centre by 2^(23 - snapshotZoom) gives pixels at the
			// snapshot zoom, and the factor scales that for the zoom change since then (factor 2
			// after +1 level).
			if (snapshotState != 0 || this.zooming) {
				float factor = (float) Math.pow(2.0, deltaZoomNow);
				this.snapshotTileSize = this.baseTileSize * factor;
				float endCoordZoom = (float) Math.pow(2.0, 23.0F - snapshotZoom);
				float deltaMapX = (float) (((double) this.mapX * factorSizeTile * factorScaleTile - this.snapshotOffsetX) / endCoordZoom);
				float deltaMapY = (float) (((double) this.mapY * factorSizeTile * factorScaleTile - this.snapshotOffsetY) / endCoordZoom);

				this.snapshotLeft = (this.viewWidth >> 1) - deltaMapX * factor;
				this.snapshotTop = (this.viewHeight >> 1) - factor * deltaMapY;
			}

			if (this.zooming) {
				this.overlayPaint.setAlpha(0xFF);
				this.overlayPaint.setFilterBitmap(true);
				// While zooming, the grid is not rebuilt; the update only places the snapshot and
				// records its mode.
				this.snapshotState = deltaZoomNow > 0.1F ? 2 : 1;
				this.snapshotPending = true;
				return false;
			}

			// First update after the zoom ends. State 2 starts using the snapshot for enlargement.
			// State 1 with almost no zoom change (above -0.1) drops the snapshot at once.
			if (this.snapshotPending) {
				this.snapshotPending = false;
				if (this.snapshotState == 2) {
					this.useSnapshot = true;
					this.dissolveStartTime = System.currentTimeMillis();
				} else {
					this.useSnapshot = false;
					if (this.mapModel.getDeltaZoom() > -0.1F) {
						if (this.snapshotTiles != null) {
							for (int i2 = this.snapshotTiles.length - 1; i2 >= 0; --i2) {
								Tile tile = this.snapshotTiles[i2];
								if (tile != null) {
									tile.visible = false;
									this.snapshotTiles[i2] = null;
								}
							}
						}
						this.snapshotState = 0;
					}
				}
			} else if (this.snapshotState != 0) {
				if (this.dissolving) {
					// Alpha falls linearly: at t = 100 ms, 255 - 100 * 255 / 200 = 255 - 127 =
					// 128. After 200 ms the model dissolve stops and the snapshot is cleared.
					long t = System.currentTimeMillis() - this.dissolveStartTime;
					if (t > DISSOLVE_TIME) {// dissolve complete
						this.mapModel.stopDissolveMap();
						this.snapshotState = 0;
						this.useSnapshot = false;
						for (int i2 = this.snapshotTiles.length - 1; i2 >= 0; --i2) {
							Tile tile = this.snapshotTiles[i2];
							if (tile != null) {
								tile.visible = false;
								this.snapshotTiles[i2] = null;
							}
						}
					} else {
						int i2 = 255 - (int) (t * 255L / DISSOLVE_TIME);
						this.overlayPaint.setAlpha(i2);
					}
				} else if (this.snapshotState == 1) {
					// снимок целиком ушёл за пределы экрана
					if ((this.snapshotLeft > this.viewWidth)
							|| (this.snapshotLeft < -this.snapshotCols * this.snapshotTileSize)
							|| (this.snapshotTop < -this.snapshotRows * this.snapshotTileSize)
							|| (this.snapshotTop > this.viewHeight)) {
						// In state 1, the snapshot is dropped once it lies wholly outside the
						// view.
						for (int i2 = this.snapshotTiles.length - 1; i2 >= 0; --i2) {
							Tile tile = this.snapshotTiles[i2];
							if (tile != null) {
								tile.visible = false;
								this.snapshotTiles[i2] = null;
							}
						}
						this.snapshotState = 0;
						this.useSnapshot = false;
					}
				}
			}

			float w = (float) Math.pow(2.0, 23.0F - currentZoom);
			
			this.originX = (double) this.mapX * factorSizeTile * factorScaleTile / w;
			this.centerY = (double) this.mapY * factorSizeTile * factorScaleTile / w;
			float tileSizeNow = sizeTile * factorScaleTile;
			// For zoom 10, currentZoom 10.5 and 256-pixel tiles: 256 * 2^0.5 ≈ 362.
			this.tileSize = (float) (tileSizeNow * Math.pow(2.0, this.currentZoom - this.zoom));
			double left = this.originX - (this.viewWidth >> 1);
			double top = this.centerY - (this.viewHeight >> 1);

			if (!this.stopped && this.mapController.getMapRotator().getAngle() != 0.0F) {
				// при повороте сетка покрывает описанный прямоугольник повёрнутого экрана
				float right = (float) (this.viewWidth + left);
				float bottom = (float) (this.viewHeight + top);
				ScreenPoint center = this.mapController.getMapRotator().getCenter();
				float leftF = (float) left;
				float pivotX = center.getX() + leftF;
				float topF = (float) top;
				float pivotY = center.getY() + topF;

				PointF p1 = this.mapController.getMapRotator().rotateAround(leftF, topF, pivotX, pivotY);
				PointF p2 = this.mapController.getMapRotator().rotateAround(right, topF, pivotX, pivotY);
				PointF p3 = this.mapController.getMapRotator().rotateAround(leftF, bottom, pivotX, pivotY);
				PointF p4 = this.mapController.getMapRotator().rotateAround(right, bottom, pivotX, pivotY);
				
				left = Math.round(Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x)));
				float maxX = Math.round(Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x)));

				top = Math.round(Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y)));
				float maxY = Math.round(Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y)));

				this.gridLeft = (float) ((this.viewWidth >> 1) - (this.originX - left) - left % this.tileSize);
				this.gridTop = (float) ((this.viewHeight >> 1) - (this.centerY - top) - top % this.tileSize);
				float gridRight = (float) ((this.viewWidth >> 1) + (maxX - this.originX) + maxX % this.tileSize);
				float gridBottom = (float) ((this.viewHeight >> 1) + (maxY - this.centerY) + maxY % this.tileSize);

				// Counts here are divided by the unscaled tile size tileSizeNow, not by tileSize.
				this.gridCols = (int) Math.ceil((gridRight - this.gridLeft) / tileSizeNow);
				this.gridRows = (int) Math.ceil((gridBottom - this.gridTop) / tileSizeNow);
			} else {
				// Java's % keeps the sign, so negative offsets move back one tile. With tileSize
				// 256: left 300 gives -44, and left -100 gives 100 - 256 = -156.
				this.gridLeft = -(float) (left % this.tileSize) - (left < 0.0 ? this.tileSize : 0.0F);
				this.gridTop = -(float) (top % this.tileSize) - (top < 0.0 ? this.tileSize : 0.0F);
				
				// One extra column and row cover partial tiles; for a width of 480, ceil(480 /
				// 256) + 1 = 3.
				this.gridCols = ((int) Math.ceil(this.viewWidth / this.tileSize) + 1);
				this.gridRows = ((int) Math.ceil(this.viewHeight / this.tileSize) + 1);
			}

			// Floor division for the first tile index: left -100 gives 0 - 1 = -1, matching the
			// -156 offset above.
			int x = (int) (left / this.tileSize) - (left < 0.0 ? 1 : 0);
			int y = (int) (top / this.tileSize) - (top < 0.0 ? 1 : 0);

			int x2 = this.gridCols + x;
			int y2 = this.gridRows + y;

			if (this.tileProvider == null)
				return false;

			// Fills pendingTiles row by row and records each tile's visibility.
			int k = 0;
			for (int j = y; j < y2; j++) {
				for (int i = x; i < x2; i++) {
					Tile tile = this.tileProvider.getTile(i, j, this.zoom, this.layerId);
					tile.visible = isTileVisible(i, j);
					pendingTiles[k] = tile;
					k++;
				}
			}

			this.mapController.getServiceMapLayer();
			int length = pendingTiles.length;
			boolean allReady = true;
			// allReady needs every visible tile to have flag bit 1 or 4. pending is set for tiles
			// without an image, tiles showing the placeholder, and tiles whose image checkTile
			// lost.
			for (int i = 0; i < length; i++) {
				Tile tile = pendingTiles[i];
				if (tile != null && tile.visible) {
					allReady &= (tile.flags & 1) == 1 || (tile.flags & 4) == 4;
					if (tile.getImage() == null || tile.getImage() == emptyTileBitmap) {
						pending = true;
					}
					pending = checkTile(tile, false) | pending;
				}
			}
			
			this.tileProvider.clearPending();

			// Once the zoom has ended and no dissolve is running, a fully ready grid either starts
			// the model's dissolve (state 1) or drops the snapshot at once (state 2).
			if (this.snapshotState != 0 && !this.dissolving && !this.zooming) {
				if (allReady) {
					this.dissolveStartTime = System.currentTimeMillis();
					this.useSnapshot = false;
					if (this.snapshotState == 1) {
						this.mapModel.startDissolveMap();
					} else {
						this.snapshotState = 0;
				 	}
				} else if (this.snapshotState == 1) {
					// убираем тайлы снимка, полностью закрытые готовыми тайлами
					float rowTop = this.gridTop;
					float colLeft = this.gridLeft;
					int colEnd = this.gridCols + x;
					int rowEnd = this.gridRows + y;
					int index = 0;

					for (int i2 = y; i2 < rowEnd; i2++) {
						for (int j2 = x; j2 < colEnd; j2++) {
							if ((this.pendingTiles[index].flags & 1) == 1) {
								float o2 = this.snapshotLeft;
								float n2 = this.snapshotTop;
								float iStop = this.tileSize + rowTop;
								float jStop = this.tileSize + colLeft;

								if (this.snapshotTiles != null) {
									int i3 = 0;
									int j3 = 0;
									while (i3 < this.snapshotRows) {
										int k3 = 0;
										while (k3 < this.snapshotCols) {
											Tile localTile = this.snapshotTiles[j3];
											if ((localTile != null)
													&& (localTile.getBitmap() != null)) {
												// Each snapshot tile is shrunk by 2 px per side and
												// removed if that lies strictly inside a ready grid
												// tile. A snapshot tile at 10..138 inside grid tile
												// 0..256 gives 12 > 0 and 136 < 256, so it is
												// removed.
												float l3 = (int) (n2 + 2.0F);
												int i4 = (int) (this.snapshotTileSize + l3 - 4.0F);
												float j4 = (int) (o2 + 2.0F);
												if ((l3 > rowTop) && (j4 > colLeft)
														&& (i4 < iStop)
														&& ((int) (this.snapshotTileSize + j4 - 4.0F) < jStop)) {
													localTile.visible = false;
													this.snapshotTiles[j3] = null;
												}
											}
											k3++;
											j3++;
											o2 += this.snapshotTileSize;
										}
										o2 = this.snapshotLeft;
										i3++;
										n2 += this.snapshotTileSize;
									}
								}
							}
							index++;
							colLeft += this.tileSize;
						}

						colLeft = this.gridLeft;
						rowTop += this.tileSize;
					}
					// The snapshot ends when no tile with a bitmap is left in it.
					boolean found = false;
					if (this.snapshotTiles != null) {
						for (int i2 = this.snapshotTiles.length - 1; i2 >= 0; --i2) {
							Tile localTile = this.snapshotTiles[i2];
							if ((localTile != null) && (localTile.getBitmap() != null)) {
								found = true;
								break;
							}
						}
					}
					if (!found) {
						this.snapshotState = 0;
						this.useSnapshot = false;
					}
				}
			}

			// Old tiles with a bitmap that have no match in the new grid, by coordinates, zoom and
			// type, are marked invisible. The provider's emptyTile is skipped.
			for (int i = this.currentTiles.length - 1; i >= 0; i--) {
				Tile tile = this.currentTiles[i];
				if ((tile == null) || (tile.getBitmap() == null)
						|| (tile == this.tileProvider.emptyTile))
					continue;
				boolean found = true;
				for (int j = length - 1; j >= 0; j--) {
					Tile ti = pendingTiles[j];
					if ((ti == null) || (tile.tileX != ti.tileX) || (tile.tileY != ti.tileY)
							|| (tile.zoom != ti.zoom) || (tile.type != ti.type))
						continue;
					found = false;
					break;
				}
				if (found)
					tile.visible = false;
			}

			// тайлы по краю сетки запрашиваются заранее
			for (int j = y - 1; j < y2 + 1; j++) {
				// Columns x-1 and x2 run from y-1 to y2 and so include the corners; the top and
				// bottom rows cover only x..x2-1. With prefetch true, states 3 to 5 are not
				// requested again.
				checkTile(this.tileProvider.getTile(x - 1, j, this.zoom, this.layerId), true);
				checkTile(this.tileProvider.getTile(x2, j, this.zoom, this.layerId), true);
			}
			for (int i = x; i < x2; i++) {
				checkTile(this.tileProvider.getTile(i, y - 1, this.zoom, this.layerId), true);
				checkTile(this.tileProvider.getTile(i, y2, this.zoom, this.layerId), true);
			}

			this.tileProvider.clearPending();

			// The old current buffer is cleared or resized, so after the swap the next update
			// writes into an empty buffer of matching size.
			if (this.currentTiles.length != this.pendingTiles.length) {
				this.currentTiles = new Tile[this.pendingTiles.length];
			} else {
				for (int i = this.currentTiles.length - 1; i >= 0; i--) {
					this.currentTiles[i] = null;
				}
			}

			// Both this method and draw() are synchronized on this object, so draw() only sees a
			// grid that has been fully swapped in.
			Tile[] temp = this.currentTiles;
			this.currentTiles = this.pendingTiles;
			this.pendingTiles = temp;

			return pending;

		} catch (final Exception e) {
			// Any exception ends the update early; the swap is skipped and the pending flag
			// gathered so far is returned.
			final String s = "update" + e.getMessage();
		}

		return pending;

	}

	public int getLayerId() {
		return this.layerId;
	}

	public void f() { requestRepaint(); }

	public void requestRepaint() {
		// Does nothing without a controller.
		if (this.mapController != null) {
			this.mapController.notifyRepaint();
		}
	}

	public Thread stopThread() {
		// Wakes waiters on both locks so the worker notices the flag. The returned thread can be
		// joined to wait for the cleanup at the end of run().
		this.stopped = true;

		synchronized (this.queueLock) {
			this.queueLock.notifyAll();
		}
		
		synchronized (this.renderLock) {
			this.renderLock.notifyAll();
		}
		return this.thread;
	}

	public void takeSnapshot() {
		// Ignored while zooming. The grid is rebuilt first, so the copy matches the current view.
		if (!this.mapModel.isZooming()) {
			this.useSnapshot = false;
			updateTileGrid();
			Tile[] temp = this.currentTiles;
			if (snapshotTiles != null) {
				for (int i = 0; i < snapshotTiles.length; i++) {
					Tile tile = snapshotTiles[i];
					if (tile == null)
						continue;
					// Tiles of the previous snapshot are hidden before they are replaced.
					tile.visible = false;
				}
			}
			this.snapshotTiles = new Tile[temp.length];
			System.arraycopy(temp, 0, this.snapshotTiles, 0, temp.length);
			this.snapshotCols = this.gridCols;
			this.snapshotRows = this.gridRows;
			this.snapshotZoom = this.currentZoom;
			float tileDenominator = (float) Math.pow(2.0, 23.0F - currentZoom);
			// Stores the grid's top-left corner in scaled map units, which is what updateTileGrid
			// subtracts from the current centre to place the snapshot.
			this.snapshotOffsetX = (this.originX - (this.viewWidth >> 1) + this.gridLeft) * tileDenominator;
			this.snapshotOffsetY = (this.centerY - (this.viewHeight >> 1) + this.gridTop) * tileDenominator;
			this.baseTileSize = this.tileSize;
		}
	}

	public float getCurrentZoom() {
		return this.currentZoom;
	}

	public synchronized void clearTiles() {
		if (this.tileProvider != null) {
			// Resets the provider, then empties both grid buffers; the next updateTileGrid fills
			// them again.
			this.tileProvider.reset();
		}
		for (int i = 0; i < currentTiles.length; i++) {
			this.currentTiles[i] = null;
		}
		for (int i = 0; i < pendingTiles.length; i++) {
			this.pendingTiles[i] = null;
		}
	}

	public void removeTileRenderListener(TileRenderListener trl) {
		// Removed from the tile cache as well as from this list.
		this.tileProvider.getCache().removeListener(trl);
		this.tileRenderListeners.remove(trl);
	}

	@Override
	public void run() {

		// The tile stays in its queue slot while it is processed, so enqueueTile treats it as
		// already queued until its slot is cleared.
		long lastRedrawTime = 0;
		boolean anyProcessed = false;

		while (!this.stopped) {
			try {
				while ((!this.stopped) && (hasPendingTiles())) {
					Tile tile = peekPendingTile();

					if (tile != null) {
						boolean isSource = false;
						// A tile is rendered when it has flag bit 4 and is kind 1, when it is not
						// kind 0 and lacks flag bit 1, or when it reports that it needs rendering.
						boolean hideEmpty = (tile.flags & 4) == 4;
						if ((hideEmpty && (tile.kind == 1))
								|| (((tile.flags & 1) != 1) && (tile.kind != 0))
								|| (tile.needsRender())) {
							Bitmap tileImage = tile.getBitmap();
							String ss = "tile = " + tileImage + " i ="+tile.tileX + " j =" + tile.tileY;
							isSource = Tile.render(tile);
							tile.dirty = false;
						}

						// пока тайл не готов, берём увеличенный фрагмент родительского тайла из снимка
						if (this.useSnapshot && (tile.kind == 0)
								&& ((tile.flags & 4) != 4)) {
							Tile[] backTiles = this.snapshotTiles;
							// Enlarges the ancestor tile w levels up. For w = 1 and tile (5,3):
							// the parent is (2,1), partSize is 256 >> 1 = 128, and the part at
							// (128,128) is scaled ×2.
							int w = tile.zoom - (int) this.snapshotZoom;
							
							if (w < 8) {
								int cx = tile.tileX >> w;
								int cy = tile.tileY >> w;

								if (backTiles != null) {
									for (int i2 = backTiles.length - 1; i2 >= 0; --i2) {
										
										Tile background = backTiles[i2];
										if ((background != null)
												&& (background.tileX == cx)
												&& (background.tileY == cy)) {
											
											if ((tile.layerMask != 0)
													&& (background.getLayerData() != null)) {
												Tile.render(background);
											}
											Bitmap backgroundImage = background
													.getBitmap();
											if ((backgroundImage != null)
													&& (backgroundImage != emptyTileBitmap)) {
												int fullSize = (int) ((float) Tile.getSizeTile() * Tile
														.getFactorScaleTile());
												int partSize = fullSize >> w;
												int partX = ((1 << w) - 1 & tile.tileX)
														* partSize;
												int partY = ((1 << w) - 1 & tile.tileY)
														* partSize;
												

												float factor = (float) Math
														.pow(2, w);
												this.scaleMatrix.setScale(
														factor, factor);
												Bitmap scaled = null;

												try {
													scaled = Bitmap.createBitmap(
															backgroundImage, partX,
															partY, partSize, partSize,
															this.scaleMatrix,
															true);

												} catch (Exception e) {
												}

												if (scaled != null) {
													tile.setBitmap(scaled);
													// Flag bit 4 is set and bit 1 cleared, so checkTile
													// stops enqueueing the tile for enlargement and
													// allReady accepts it.
													tile.flags = ((byte) ((background.flags | 4) & ~1));
													tile.clearLayers();
												}
											}

											break;
										}
									}
								}
							}
						}
						if (!this.useSnapshot)
							this.mapModel.isZooming();

						anyProcessed |= tile.applyChanges() | isSource;

						// Repaints are throttled to one per RENDER_NOTIFY_INTERVAL; the rest are
						// sent when the queue runs empty.
						if ((anyProcessed)
								&& (System.currentTimeMillis() - lastRedrawTime > RENDER_NOTIFY_INTERVAL)) {
							lastRedrawTime = System.currentTimeMillis();

							if (!this.mapModel.isZooming()
									&& !this.mapModel.isDissolving()) {
								requestRepaint();
							} else {
								this.mapController.notifyRepaint();
							}
							anyProcessed = false;
						}
						// Frees the head slot only after processing, then advances it with
						// wrap-around.
						synchronized (queueLock) {
							this.tileQueue[this.queueHead++] = null;
							if (this.queueHead == this.tileQueue.length)
								this.queueHead = 0;

						}
						continue;

					}
					// A null slot still counts as pending while head and tail differ, so it is
					// skipped the same way.
					synchronized (queueLock) {
						this.tileQueue[this.queueHead++] = null;
						if (this.queueHead == this.tileQueue.length)
							this.queueHead = 0;
					}

				}
			} catch (Throwable t) {
				// On any throwable the head entry is dropped, so the same tile is not picked
				// again.
				synchronized (this.queueLock) {
					if (this.tileQueue[this.queueHead] != null) {
						this.tileQueue[this.queueHead++] = null;
						if (this.queueHead == this.tileQueue.length)
							this.queueHead = 0;
					}
				}
			}

			synchronized (this.queueLock) {
				// The check and the wait use the same lock that enqueueTile and stopThread notify
				// on, so a wake-up between them cannot be missed.
				if ((!hasPendingTiles()) && (!this.stopped)) {
					
					if (anyProcessed) {
						if (!this.mapModel.isZooming()
								&& !this.mapModel.isDissolving()) {
							requestRepaint();
						} else {
							this.mapController.notifyRepaint();
						}
						lastRedrawTime = System.currentTimeMillis();
						anyProcessed = false;
					}

					try {
						this.queueLock.wait();
					} catch (Exception localException2) {
					}
				}

			}

		}

		// After stopping, all tile references held here are released.
		if (this.snapshotTiles != null) {
			for (int i = 0; i < this.snapshotTiles.length; i++) {
				this.snapshotTiles[i] = null;
			}
		}

		for (int i = 0; i < this.currentTiles.length; i++) {
			this.currentTiles[i] = null;
		}

		for (int i = 0; i < this.pendingTiles.length; i++) {
			this.pendingTiles[i] = null;
		}

		for (int i = 0; i < this.tileQueue.length; i++)
			this.tileQueue[i] = null;

	}
	
	/**
	 * Есть ли тайлы в очереди на обработку
	 */
	private boolean hasPendingTiles() {
		synchronized (this.queueLock) {
			// The non-null check covers a completely full ring, where the tail has wrapped back
			// onto the head.
			return (this.queueTail != this.queueHead)
					|| (this.tileQueue[this.queueHead] != null);
		}
	}
	
	private Tile peekPendingTile() {
		synchronized (this.queueLock) {
			// Returns the head without removing it; run() clears the slot after processing.
			return this.tileQueue[this.queueHead];
		}
	}
	
}
