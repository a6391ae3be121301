/*
 * Draws a tile's road polylines onto a canvas for the map tile pipeline, and reports when a tile's
 * road drawing is stale. needsUpdate compares the tile's RoadRenderEntry, by version and zoom,
 * with the layer's current TileRoadData. renderTile resolves each polyline's LineStyle from the
 * layer's StyleCache and strokes its casing as one path. For dashed styles it then draws dashes
 * with arrow-like tips, and it finally stamps the entry with the data's version and zoom. The
 * paints and paths are static, so all instances share them, and each polyline sets colour and
 * width and rewinds the paths before drawing.
 */
package ru.yandex;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.map.TileRenderEntry;
import ru.yandex.yandexmapkit.map.TileRenderListener;
import ru.yandex.yandexmapkit.utils.Utils;

public final class RoadTileRenderer implements TileRenderListener
{
	private final RoadLayer layer;
	/**
	 * Shared by every instance; in the dashed pass it draws the straight dash strokes and tip
	 * strokes, after colour and width are set for that polyline.
	 */
	static Paint strokePaint;
	/**
	 * Strokes the whole casing path, with round caps and corner rounding of 15 to soften joints
	 * between segments.
	 */
	static Paint casingPaint;
	/**
	 * Draws partial dashes that cross segment joints, rounding their corners by 5.
	 */
	static Paint innerPaint;
	static Path outerPath;
	static Path innerPath;
	private boolean nightMode;
	/**
	 * Holds the TileRoadData instances whose polylines already carry styles resolved for the
	 * current nightMode. Weak keys let collected tile data drop out, and the synchronized wrapper
	 * guards each single set call.
	 */
	private final Set<TileRoadData> styledData = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<TileRoadData, Boolean>()));
	static
	{
		strokePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		casingPaint = new Paint(strokePaint);
		casingPaint.setPathEffect(new CornerPathEffect(15));
		casingPaint.setStrokeCap(Paint.Cap.ROUND);	
		innerPaint = new Paint(strokePaint);
		innerPaint.setPathEffect(new CornerPathEffect(5));
		outerPath = new Path();
		innerPath = new Path();
		new Path();
	}
	public RoadTileRenderer(final RoadLayer roadlayer)
	{
		// Starts in day mode, so the first draw made in night mode clears styledData and switches.
		nightMode = false;
		layer = roadlayer;
	}	
	public TileRenderEntry createEntry(final Tile tile)
	{
		// Each tile gets a fresh entry; drawTile later fills in its version and zoom.
		return new RoadRenderEntry(this);
	}
	public byte getPriority()
	{
		return 0;
	}
	public boolean isVisible()
	{
		return layer.isVisible();
	}
	/**
	 * Redraw is asked for only when the layer is visible and has data for the tile, and the entry
	 * is missing, older, or was drawn from data at a zoom farther from the tile's zoom than the
	 * current data.
	 */
	public boolean needsUpdate(final Tile tile)
	{		
		final RoadLayer roadlayer = layer;
		final RoadRenderEntry entry = (RoadRenderEntry) tile.findRenderEntry(this);		
		if(roadlayer.isVisible())
		{
			final TileRoadData data = roadlayer.getTileData(tile);			
			if(data != null)
			{
				// Example: tile.zoom 10, entry.zoom 8 and data.zoom 10 give |8-10| - |10-10| = 2 >
				// 0, so the tile is redrawn with the closer data.
				if(entry == null || entry.getVersion() < data.version || Math.abs(entry.zoom - tile.zoom) - Math.abs(data.zoom - tile.zoom) > 0)					
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		return false;
	}
	public boolean renderTile(final Tile tile, final Canvas canvas)
	{
		return drawTile(tile, canvas);
	}
	private boolean drawTile(final Tile tile, final Canvas canvas)
	{
		if(!isVisible())
		{
			return false;
		}
		else
		{
			// The loop body runs once: success returns tileBuild, while a missing tile data or any
			// Throwable breaks out and yields false.
			while (true)
			{
				try
				{
					TileRoadData tiledata = layer.getTileData(tile);
					if(tiledata != null)
					{
						// zoom counts levels below 23; for example tile.zoom 15 gives zoom 8 and
						// scale 256. The same value indexes the per-zoom style arrays.
						final int zoom = 23 - tile.zoom;
						final float scale = (float) Math.pow(2D, zoom);
						final float f4 = Tile.getFactorScaleTile();
						// i and j are the tile's origin in polyline coordinates; with scale 256
						// and tileX 3, i = 256*3*128 = 98304.
						final int i = (int) (scale * tile.tileX * 128F);
						final int j = (int) (scale * tile.tileY * 128F);
						final StyleCache styles = layer.getStyleCache();
						final int k = tiledata.polylineCount;
						// Compare before updating nightMode. After a day/night switch each
						// tile's polylines look up their cached styles again on its next draw.
						final boolean currentNight = layer.getMapController().isNightMode();
						if(nightMode != currentNight)
						{
							styledData.clear();
							nightMode = currentNight;
						}
						// True when this tile data has not yet been styled in the current mode,
						// which forces every polyline to look up its styles again.
						boolean flag1 = !styledData.contains(tiledata);
						boolean tileBuild = false;					
						for(int l = 0; l < k; l++)
						{
							RoadPolyline polyline = tiledata.polylines[l];							
							LineStyle streets[] = polyline.styles;							
							if(streets == null || flag1)
							{
								int styleId = polyline.id;								
								// Night styles sit 100 ids above the day ones, and the day style
								// is used when no night style exists.
								if(nightMode){
									styleId += 100;
								}								
								streets = styles.getStyles(styleId, zoom, polyline.type);
								if (streets == null && nightMode) {
									streets = styles.getStyles(polyline.id, zoom, polyline.type);
								}
								polyline.styles = streets;
							}							
							if(streets != null)
							{
								// A style array may hold no entry for this zoom; such polylines
								// are skipped.
								final LineStyle style = streets[zoom];
								if(style == null)
								{
									continue;
								}
								final int strokeWidth = style.margin;
								final int strokeWidth2 = strokeWidth << 1;								
								final float curF = f4 / scale;								
								// The polyline's bounding box in tile pixels, widened by margin on
								// each side; when Utils.a rejects it, the polyline is not drawn.
								final int x = (int) ((polyline.minX - i) * curF) - strokeWidth;
								final int y = (int) ((polyline.minY - j) * curF) - strokeWidth;
								final int width = strokeWidth2 + (int) ((polyline.maxX - polyline.minX) * curF);
								final int height = strokeWidth2 + (int) ((polyline.maxY - polyline.minY) * curF);								
								if (!Utils.a(x, y, width, height)) {
									continue;
								}
								final float factorSizeTile = Tile.getFactorSizeTile() * curF;
								// The width grows by half when Tile.j() is true, then drops by
								// casingWidth*(widthFactor-1). For example, width 10, casingWidth
								// 2 and widthFactor 2 give 8, and widthFactor 1 leaves it
								// unchanged.
								float lineWidth = style.width;		
								if(Tile.j()){
									lineWidth *= 1.5;
								}
								// Край дороги ( для обводки линии )
								lineWidth -= (style.casingWidth * (polyline.widthFactor - 1));
								final int halfWidth = Utils.a(lineWidth);
								final int twiceHalfWidth = halfWidth << 1;
								// points holds x,y pairs, so pointCount counts ints and each loop
								// step reads two.
								int[] points = polyline.points;
								int curPointsCount = polyline.pointCount;					
								int curX = (int) ((points[0] - i) * factorSizeTile);
								int curY = (int) ((points[1] - j) * factorSizeTile);						
								// была ли уже видимая часть линии
								boolean started = false;
								// попал ли последний отрезок в видимую область
								boolean buildEnd0 = false;
								float outLastX = 0;
								float outLastY = 0;
								float lastVx = 0.0F;
								float lastVy = 0.0F;						
								float endX = 0;
								float endY = 0;
								strokePaint.setColor(style.color);
								strokePaint.setStrokeWidth(lineWidth);
								casingPaint.setColor(style.color);
								casingPaint.setStrokeWidth(lineWidth);						
								outerPath.rewind();
								outerPath.moveTo(curX, curY);												
								// Первый цикл - линии с рисуемой обводкой							
								for(int m = 2; m < curPointsCount; m += 2)
								{
									final int nextX = (int) ((points[m] - i) * factorSizeTile);
									final int nextY = (int) ((points[m + 1] - j) * factorSizeTile);									
									// Segments that round to zero length are skipped, which also
									// keeps the normalisation below from dividing by zero.
									if(curX != nextX || curY != nextY)
									{					
										final int rebroHx = nextX - curX;
										final int rebroHy = nextY - curY;
										final float rebroLength = (float)Math.sqrt(rebroHx*rebroHx + rebroHy*rebroHy); 
										final float invertedRL = rebroLength;									
										// xz00 and yz00 form the segment's unit direction.
										final float xz00 = (float) rebroHx / invertedRL;
										final float yz00 = (float) rebroHy / invertedRL;										
										final int dx = Utils.a(rebroHx);
										final int dy = Utils.a(rebroHy);
										final int x0;
										final int y0;										
										if(nextX > curX)
										{
											x0 = curX;
										}
										else
										{
											x0 = nextX;
										}										
										if(nextY > curY)
										{
											y0 = curY;
										}
										else
										{
											y0 = nextY;
										}										
										// A segment whose box, padded by halfWidth, Utils.a
										// accepts is appended. The first accepted one starts 4
										// pixels behind its start point, and a rejected one only
										// moves the pen, breaking the path there.
										if(Utils.a(x0 - halfWidth, y0 - halfWidth, dx + twiceHalfWidth, dy + twiceHalfWidth)){
											if(!started){
												outerPath.moveTo(curX - xz00*4f, curY - yz00*4f);
											}									
											outerPath.lineTo(nextX, nextY);
											outLastX = nextX;
											outLastY = nextY;
											lastVy = yz00;
											lastVx = xz00;
											buildEnd0 = true;
											started = true;
										} else {
											outerPath.moveTo(nextX, nextY);
											buildEnd0 = false;
										}						
										// Holds a point 4 pixels past the latest segment end, used
										// to extend the final segment.
										endX = nextX + xz00 * 4f;
										curY = nextY;
										endY = nextY + yz00 * 4f;
										curX = nextX;
									}					
								}						
								// When the last segment was rejected, the tail is drawn from the
								// last accepted end, along that segment's direction.
								if(!buildEnd0){
									outerPath.moveTo(outLastX, outLastY);
									endX = outLastX + (lastVx * 4f);
									endY = outLastY + (lastVy * 4f);
								}	
								outerPath.lineTo(endX, endY);					
								canvas.drawPath(outerPath,casingPaint);
								// Второй цикл - внутренние линии
								if(style.dashed) {
									// Uses the same scaling as factorSizeTile, so the dashes
									// follow the casing.
									final float innerFactor = curF * Tile.getFactorSizeTile();
									final int strokeWidth3 = Utils.a(style.innerWidth);
									final int halfWidth2 = (strokeWidth3 >> 1);
									final int twiceHalfWidth2 = (halfWidth2 << 1);
									points = polyline.points;
									curPointsCount = polyline.pointCount;												
									strokePaint.setColor(style.innerColor);
									innerPaint.setColor(style.innerColor);	
									innerPath.rewind();												
									curX = (int) ((points[0] - i) * innerFactor);
									curY = (int) ((points[1] - j) * innerFactor);
									// The distance from the current point to where the next dash
									// begins, carried across segments. When it is above gapLength,
									// the point is still inside a dash with out2LastComp -
									// gapLength of that dash left.
									float out2LastComp = 0.0F;						
									for(int m = 2; m < curPointsCount; m += 2)
									{
										final int nextX = (int) ((points[m] - i) * innerFactor);
										final int nextY = (int) ((points[m + 1] - j) * innerFactor);																			
										if(curX != nextX || curY != nextY)
										{
											final int dx = nextX - curX;
											final int sdx = Utils.a(dx);											
											final int dy = nextY - curY;
											final int sdy = Utils.a(dy);											
											final int x0;
											final int y0;											
											if(nextX > curX)
											{
												x0 = curX;
											}
											else
											{
												x0 = nextX;
											}
											if(nextY > curY)
											{
												y0 = curY;
											}
											else
											{
												y0 = nextY;
											}											
											boolean doDash;
											// Segments rejected here leave the dash phase
											// unchanged, while curX and curY still advance.
											if(Utils.a(x0 - halfWidth2, y0 - halfWidth2, sdx + twiceHalfWidth2, sdy + twiceHalfWidth2))
												doDash = true;
											else
												doDash = false;												
											if(doDash)
											{
												final Path path = innerPath;
												// Маленькие отрезки полностью исключаем из рисования -
												// одним пикслем отрезки меньше 1 пикс.
												// нарисовать невозможно, а хвостики будут лишние...
												if (dx != 0 || dy != 0) 
												{
													final float curX2 = curX;
													final float curY2 = curY;												
													float nextX2 = nextX - curX2;
													float nextY2 = nextY - curY2;												
													float rebroLength = (float)Math.sqrt(dx*dx + dy*dy);
													nextX2 /= rebroLength;
													nextY2 /= rebroLength;												
													final float gapLength = style.gapLength;
													final float dashLength = style.dashLength;
													float fullLength = gapLength + dashLength;												
													float strtch = style.offset;
													float tipLength = style.tipLength;	
													final float innerStrokeWidth = style.innerWidth;										
													float widthBoffset = 0;
													// The segment normal scaled by offset; the tip
													// strokes reach this far to each side of the axis.
													float ortogX = -nextY2 * strtch;
													float ortogY = nextX2 * strtch;													
													strokePaint.setStrokeWidth(innerStrokeWidth);
													innerPaint.setStrokeWidth(innerStrokeWidth);												
													// Обрабатываем хвостик отрезка не попавший в пробел
													if(out2LastComp > widthBoffset + gapLength)
													{
														final float cutEnd = out2LastComp - (gapLength + widthBoffset);
														// If the leftover dash fits, it ends on this segment
														// with two tip strokes, and the path runs a further
														// 35% of the leftover. Otherwise the whole segment
														// joins the pending dash path.
														if(rebroLength >= cutEnd)
														{
															float some3 = nextX2 * cutEnd;
															float curX3 = curX2 + some3;
															float some33 = nextY2 * cutEnd;
															float curY3 = curY2 + some33;																
															final float sureStart0X = curX3 - (nextX2 * tipLength);
															final float sureStart0Y = curY3 - (nextY2 * tipLength);
															path.lineTo(curX3 + (some3 * 0.35F),curY3 + (some33 * 0.35F));
															canvas.drawLine(curX3, curY3, sureStart0X + ortogX, sureStart0Y + ortogY, strokePaint);
															canvas.drawLine(curX3, curY3, sureStart0X - ortogX, sureStart0Y - ortogY, strokePaint);														
														}
														else
														{
															path.lineTo(nextX,nextY);
														}
													}												
													// Дошли до конца отрезка
													if(rebroLength <= out2LastComp)
													{
														out2LastComp -= rebroLength;														
													}
													else
													{
														rebroLength -= out2LastComp;															
														final float sureStart0X = (nextX2 * out2LastComp) + curX2;
														final float sureStart0Y = (nextY2 * out2LastComp) + curY2;														
														// Example: dash 10, gap 5 (full 15), segment 40
														// after out2LastComp 0 gives coolCount 2 and
														// remainder 10, which is at least dashLength, so 3
														// dashes fit and out2LastComp becomes 5. With a
														// segment of 37 the remainder is 7: 2 dashes,
														// out2LastComp 8, and the last 7 go to the path,
														// leaving 3 for the next segment.
														int coolCount = (int) (rebroLength / fullLength);
														widthBoffset = rebroLength - (coolCount * fullLength);
														out2LastComp = fullLength - widthBoffset;											
														if(widthBoffset >= dashLength)
														{
															++coolCount;
														}												
														float linePos = 0.0F;
														// Each dash runs dashLength from linePos, with two
														// tip strokes from its far end, back by tipLength
														// and aside by offset.
														for(int n = 0; n < coolCount; n++)
														{
															final float addToLinePos = linePos + dashLength;
															final float someDash0X = sureStart0X + (nextX2 * addToLinePos);
															final float someDash0Y = sureStart0Y + (nextY2 * addToLinePos);
															final float someDash00X = someDash0X - (nextX2 * tipLength);
															final float someDash00Y = someDash0Y - (nextY2 * tipLength);
															// рисуем залитый хвосток
															canvas.drawLine(someDash0X, someDash0Y, someDash00X + ortogX, someDash00Y + ortogY, strokePaint);
															canvas.drawLine(someDash0X, someDash0Y, someDash00X - ortogX, someDash00Y - ortogY, strokePaint);														
															// рисуем лицевое ребро
															float startX = sureStart0X + (nextX2 * linePos);
															float startY = sureStart0Y + (nextY2 * linePos);														
															canvas.drawLine(startX, startY, someDash0X, someDash0Y,strokePaint);
															linePos += fullLength;
														}														
														// Draws the partial dash carried from earlier
														// segments before the path is reused.
														canvas.drawPath(path, innerPaint);
														path.rewind();																											
														// A final dash cut off by the segment end starts the
														// path again, to be finished on the next segment.
														if(widthBoffset < dashLength)
														{
															float fullLength2 = fullLength * coolCount;		
															float fullLengthNX = sureStart0X + (nextX2 * fullLength2);
															float fullLengthNY = sureStart0Y + (nextY2 * fullLength2);
															// Обрабатываем недоделанный отрезок
															path.moveTo(fullLengthNX, fullLengthNY);
															path.lineTo(nextX,nextY);
														}
													}
												}
												
											}
											curX = nextX;
											curY = nextY;
										}										
									}
									// Draws any partial dash still pending after the last segment.
									canvas.drawPath(innerPath, innerPaint);
									innerPath.rewind();
								}							
								// Set only for polylines that passed both the style check and the
								// box check.
								tileBuild = true;
							}
						}
						// Records that this tile data's polylines now carry styles for the current
						// mode, so later draws reuse them.
						styledData.add(tiledata);
						try
						{
							// Stamps the entry so that needsUpdate sees this data as drawn. A
							// failure here, such as a missing entry, is ignored and the drawing
							// result is still returned.
							final RoadRenderEntry entry = (RoadRenderEntry) tile.findRenderEntry(this);
							entry.setVersion(tiledata.version);
							entry.zoom = tiledata.zoom;
						}
						catch(Throwable ignored)
						{
						}
						return tileBuild;
					}
				}
				catch(Throwable throwable)
				{
				}
				break;
			}			
		}
		return false;
	}

}
