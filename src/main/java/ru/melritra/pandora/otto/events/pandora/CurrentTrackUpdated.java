/*
 * Holds a primitive long id, a list of WsTrackPoint values and a firstData flag, all set together
 * by the constructor. Unlike the lenta event, the id is primitive and cannot be null. The points
 * list is kept as the reference passed in, not copied, and each field has a setter.
 */
package ru.melritra.pandora.otto.events.pandora;

import java.util.List;

import ru.melritra.pandora.ws.model.WsTrackPoint;

public class CurrentTrackUpdated {
    private long id;
    private List<WsTrackPoint> points;
    private boolean firstData;

    public CurrentTrackUpdated(long id, List<WsTrackPoint> points, boolean firstData) {
        this.id = id;
        this.points = points;
        this.firstData = firstData;
    }

    public long getId() {
        return id;
    }

    public List<WsTrackPoint> getPoints() {
        return points;
    }

    public boolean isFirstData() {
        return firstData;
    }

    public void setFirstData(boolean firstData) {
        this.firstData = firstData;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPoints(List<WsTrackPoint> points) {
        this.points = points;
    }
}
