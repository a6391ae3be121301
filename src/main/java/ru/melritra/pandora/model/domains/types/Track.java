/*
 * Holds one track as a mutable bean: an id, start and end values, len, speed, an alarm number and
 * a list of TrackPoint items. Fields stay null until set, and isAlarm is the only member that does
 * more than store or return a value.
 */
package ru.melritra.pandora.model.domains.types;

import java.util.List;

public class Track {
    /**
     * No getter exposes the raw Long; it is read only through isAlarm.
     */
    private Long alarm;
    private Long end;
    private Double end_x;
    private Double end_y;
    private Long id;
    private List<TrackPoint> items;
    private Double len;
    private Double speed;
    private Long start;
    private Double start_x;
    private Double start_y;

    public Long getEnd() {
        return end;
    }

    public Double getEnd_x() {
        return end_x;
    }

    public Double getEnd_y() {
        return end_y;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this track.
     */
    public List<TrackPoint> getItems() {
        return items;
    }

    public Double getLen() {
        return len;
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
     * True only for a non-null alarm above zero, compared as a Long: 1 gives true, while 0,
     * negative values and null give false.
     */
    public boolean isAlarm() {
        return alarm != null && alarm > 0;
    }

    public void setAlarm(Long alarm) {
        this.alarm = alarm;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setItems(List<TrackPoint> items) {
        this.items = items;
    }

    public void setLen(Double len) {
        this.len = len;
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
