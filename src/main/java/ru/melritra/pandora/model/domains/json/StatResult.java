/*
 * Adds four statistics to BaseResult: an Integer alarm value, Double dist and speed, and a Long
 * time. All are boxed, so each may be null when not set and must be checked before unboxing.
 */
package ru.melritra.pandora.model.domains.json;

public class StatResult extends BaseResult {
    private Integer alarm;
    private Double dist;
    private Double speed;
    private Long time;

    public Integer getAlarm() {
        return alarm;
    }

    public Double getDist() {
        return dist;
    }

    public Double getSpeed() {
        return speed;
    }

    public Long getTime() {
        return time;
    }

    public void setAlarm(Integer alarm) {
        this.alarm = alarm;
    }

    public void setDist(Double dist) {
        this.dist = dist;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
