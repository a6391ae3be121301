/*
 * Adds a list of LentaItem entries with from and to bounds to BaseResult. The bounds are primitive
 * longs, so they read 0 rather than null when never set.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

public class LentaResult extends BaseResult {
    private long from;
    private List<LentaItem> lenta;
    private long to;

    public long getFrom() {
        return from;
    }

    public List<LentaItem> getLenta() {
        return lenta;
    }

    public long getTo() {
        return to;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setLenta(List<LentaItem> lenta) {
        this.lenta = lenta;
    }

    public void setTo(long to) {
        this.to = to;
    }
}
