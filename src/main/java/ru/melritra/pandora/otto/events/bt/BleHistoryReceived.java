/*
 * Wraps one LentaItem; Lombok @Data adds its getter, setter, equals, hashCode and toString.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import ru.melritra.pandora.model.domains.json.LentaItem;

@Data
public class BleHistoryReceived {
    LentaItem item;

    public BleHistoryReceived(LentaItem item) {
        this.item = item;
    }
}
