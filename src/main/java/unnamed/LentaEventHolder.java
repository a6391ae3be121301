/*
 * A mutable carrier for an event, two Long ids, an Integer code and a processed flag. Its
 * accessors only store and return values, and the four subclasses reuse them unchanged.
 */
package unnamed;

import ru.melritra.pandora.model.domains.types.LentaEvent;

public class LentaEventHolder {
    private Long eventId;
    private LentaEvent event;
    private Long relatedId;
    /**
     * Primitive, so it starts false, while the Long, LentaEvent and Integer fields start null.
     */
    private boolean processed;
    private Integer code;

    public Long getEventId() {
        return eventId;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEvent(LentaEvent event) {
        this.event = event;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public LentaEvent getEvent() {
        return event;
    }

    public void setRelatedId(Long relatedId) {
        this.relatedId = relatedId;
    }

    public Long getRelatedId() {
        return relatedId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public Integer getCode() {
        return code;
    }
}
