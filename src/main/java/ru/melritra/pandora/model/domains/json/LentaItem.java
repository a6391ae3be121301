package ru.melritra.pandora.model.domains.json;

import ru.melritra.pandora.model.domains.types.LentaEvent;

/**
 * One entry of the event feed: type 0 is a device event, 1 a service event and 2 a track; time is
 * the entry's stamp and obj the event or track itself.
 */
public class LentaItem {
    private Integer type;
    private Long time;
    private LentaEvent obj;

    public Integer getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }

    public LentaEvent getObj() {
        return obj;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setObj(LentaEvent obj) {
        this.obj = obj;
    }
}
