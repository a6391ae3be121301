/*
 * Adds to BaseResult's status fields a list of LentaItem events, one AlarmStatus under stats, one
 * LentaEvent under track and a ts value.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.LentaEvent;

public class CurrentTrackResult extends BaseResult {
    private List<LentaItem> events;
    private AlarmStatus stats;
    private LentaEvent track;
    /**
     * Boxed, so it stays null when never set.
     */
    private Long ts;

    public List<LentaItem> getEvents() {
        return events;
    }

    public AlarmStatus getStats() {
        return stats;
    }

    public LentaEvent getTrack() {
        return track;
    }

    public Long getTs() {
        return ts;
    }

    public void setEvents(List<LentaItem> events) {
        this.events = events;
    }

    public void setStats(AlarmStatus stats) {
        this.stats = stats;
    }

    public void setTrack(LentaEvent track) {
        this.track = track;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }
}
