/*
 * Pairs a boxed Long id, which may be null, with a list of LentaItem entries. The constructor and
 * setter keep the list reference as passed, so later changes to that list show through getLenta.
 */
package ru.melritra.pandora.otto.events.pandora;

import java.util.List;

import ru.melritra.pandora.model.domains.json.LentaItem;

public class CurrentTrackLentaUpdated {
    private Long id;
    private List<LentaItem> lenta;

    public CurrentTrackLentaUpdated(Long id, List<LentaItem> lenta) {
        this.id = id;
        this.lenta = lenta;
    }

    public Long getId() {
        return id;
    }

    public List<LentaItem> getLenta() {
        return lenta;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLenta(List<LentaItem> lenta) {
        this.lenta = lenta;
    }
}
