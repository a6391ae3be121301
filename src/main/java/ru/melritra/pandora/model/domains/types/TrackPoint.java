package ru.melritra.pandora.model.domains.types;

/**
 * One point of a recorded track: position, speed and time stamp.
 */
public class TrackPoint {
    private Double x;
    private Double y;
    private Double speed;
    private Long ts;

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getSpeed() {
        return speed;
    }

    public Long getTs() {
        return ts;
    }
}
