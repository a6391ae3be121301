/*
 * Holds one track record: ids, start and end values, summary numbers, a list of WsTrackPoint and a
 * separate list of TrackPoint. Besides plain accessors, addPoints merges incoming points into the
 * stored list and skips any point whose x and y both equal a stored one. isAlarm reduces the
 * integer alarm field to a boolean. setPoints must first supply a mutable list, or addPoints
 * stores nothing.
 */
package ru.melritra.pandora.ws.model;

import java.util.List;

import ru.melritra.pandora.model.domains.types.TrackPoint;

public class WsTrack {
    private Long id;
    private Long dev_id;

    private Integer alarm;
    private Integer closed;

    private Long start;
    private Double start_x;
    private Double start_y;

    private Long end;
    private Double end_x;
    private Double end_y;

    private Double length;
    private Double speed;
    private Double fuel_rate;

    private List<WsTrackPoint> points;

    private List<TrackPoint> last_items;

    /**
     * Each incoming point is scanned against the whole stored list, so the cost grows with both
     * sizes. Points appended earlier in the same call take part in later comparisons. Example:
     * with (1,2) stored, an incoming (1,2),(3,4),(3,4) adds only the first (3,4).
     */
    public void addPoints(List<WsTrackPoint> points) {
        // With no list set, the call returns at once and the incoming points are dropped rather
        // than used to start a new list.
        if (this.points == null) return;
        for (WsTrackPoint point : points) {
            boolean found = false;
            for (WsTrackPoint dbPoint : this.points) {
                // Double.equals compares exact values, so coordinates that differ only in a late
                // digit count as different points.
                if (point.getX().equals(dbPoint.getX()) && point.getY().equals(dbPoint.getY())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.points.add(point);
            }
        }
    }

    public Integer getClosed() {
        return closed;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public Long getEnd() {
        return end;
    }

    public Double getEnd_x() {
        return end_x;
    }

    public Double getEnd_y() {
        return end_y;
    }

    public Double getFuel_rate() {
        return fuel_rate;
    }

    public Long getId() {
        return id;
    }

    /**
     * These TrackPoint items are kept apart from points, and addPoints never reads or changes
     * them.
     */
    public List<TrackPoint> getLast_items() {
        return last_items;
    }

    public Double getLength() {
        return length;
    }

    public List<WsTrackPoint> getPoints() {
        return points;
    }

    public Double getSpeed() {
        return speed;
    }

    public Long getStart() {
        return start;
    }

    public Double getStart_x() {
        return start_x;
    }

    public Double getStart_y() {
        return start_y;
    }

    /**
     * A null, zero or negative alarm yields false, and any positive value such as 1 or 2 yields
     * true. No getter returns the raw number.
     */
    public boolean isAlarm() {
        return alarm != null && alarm > 0;
    }

    public void setAlarm(Integer alarm) {
        this.alarm = alarm;
    }

    public void setClosed(Integer closed) {
        this.closed = closed;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setEnd_x(Double end_x) {
        this.end_x = end_x;
    }

    public void setEnd_y(Double end_y) {
        this.end_y = end_y;
    }

    public void setFuel_rate(Double fuel_rate) {
        this.fuel_rate = fuel_rate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLast_items(List<TrackPoint> last_items) {
        this.last_items = last_items;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public void setPoints(List<WsTrackPoint> points) {
        this.points = points;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setStart_x(Double start_x) {
        this.start_x = start_x;
    }

    public void setStart_y(Double start_y) {
        this.start_y = start_y;
    }
}
