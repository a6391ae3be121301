/*
 * Adds to BaseResult a list of LentaItem entries, three maps keyed by Long holding AlarmStatus,
 * Time and Integer values, and a ts value.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;
import java.util.Map;

import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Time;

public class UpdatesResult extends BaseResult {
    private List<LentaItem> lenta;
    private Map<Long, AlarmStatus> stats;
    private Map<Long, Time> time;
    /**
     * Primitive, so it reads 0 rather than null when never set, unlike the list and map fields.
     */
    private long ts;
    private Map<Long, Integer> ucr;

    public List<LentaItem> getLenta() {
        return lenta;
    }

    public Map<Long, AlarmStatus> getStats() {
        return stats;
    }

    public Map<Long, Time> getTime() {
        return time;
    }

    public long getTs() {
        return ts;
    }

    public Map<Long, Integer> getUcr() {
        return ucr;
    }

    public void setLenta(List<LentaItem> lenta) {
        this.lenta = lenta;
    }

    public void setStats(Map<Long, AlarmStatus> stats) {
        this.stats = stats;
    }

    public void setTime(Map<Long, Time> time) {
        this.time = time;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUcr(Map<Long, Integer> ucr) {
        this.ucr = ucr;
    }
}
