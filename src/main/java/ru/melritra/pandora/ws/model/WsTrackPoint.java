/*
 * Holds one track point as boxed fields with plain getters and setters. WsTrack.addPoints reads
 * only getX and getY to decide whether a point is already stored. A point judged a duplicate is
 * discarded whole, so its dtime, speed and fuel are never merged.
 */
package ru.melritra.pandora.ws.model;

public class WsTrackPoint {
    /**
     * Nothing checks these ids against the owning WsTrack's id or dev_id when points are added
     * there.
     */
    private Long track_id;
    private Long dev_id;
    private Long dtime;
    private Double x;
    private Double y;
    private Double speed;
    private Double fuel;

    public Long getDev_id() {
        return dev_id;
    }

    public Long getDtime() {
        return dtime;
    }

    public Double getFuel() {
        return fuel;
    }

    public Double getSpeed() {
        return speed;
    }

    public Long getTrack_id() {
        return track_id;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setDtime(Long dtime) {
        this.dtime = dtime;
    }

    public void setFuel(Double fuel) {
        this.fuel = fuel;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setTrack_id(Long track_id) {
        this.track_id = track_id;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public void setY(Double y) {
        this.y = y;
    }
}
