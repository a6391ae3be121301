/*
 * Pairs a dev_id with a list of Long event values on top of BaseResult.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;

public class RulesResult extends BaseResult {
    private Long dev_id;
    private List<Long> events;

    /**
     * Fills only the two fields declared here; this constructor leaves status and error_text null.
     */
    public RulesResult(Long dev_id, List<Long> events) {
        this.dev_id = dev_id;
        this.events = events;
    }

    public Long getDev_id() {
        return dev_id;
    }

    public List<Long> getEvents() {
        return events;
    }

    public void setDev_id(Long dev_id) {
        this.dev_id = dev_id;
    }

    public void setEvents(List<Long> events) {
        this.events = events;
    }
}
