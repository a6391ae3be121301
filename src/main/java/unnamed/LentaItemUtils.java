/*
 * Derives a vehicle movement state from alarm status flags, and finds the newest feed item of type
 * 0 or 1 for a device by sorting the feed by time.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;

public class LentaItemUtils {

    public static VehicleMode getMovementState(AlarmStatus status) {
        VehicleMode res = VehicleMode.STAYING;
        if (status.isMove()) res = VehicleMode.MOVING;
        // Checked after isMove, so evacuation wins when both flags are set.
        if (status.isEvaq()) res = VehicleMode.EVACUATING;

        return res;
    }

    /**
     * Sorts newest first, with items lacking a time placed after timed ones. It returns 0 for
     * equal times.
     */
    private static int compareByTime(LentaItem item1, LentaItem item2) {
        boolean noTime1 = item1 == null || item1.getTime() == null;
        boolean noTime2 = item2 == null || item2.getTime() == null;
        if (noTime1 && noTime2) {
            return 0;
        } else if (noTime1) {
            return 1;
        } else if (noTime2) {
            return -1;
        } else {
            return item2.getTime().compareTo(item1.getTime());
        }
    }

    public static LentaItem findDeviceItem(List<LentaItem> lenta, Long dev_id) {
        // Sorts the caller's list in place, newest first; for example, times 5, null and 9 become
        // 9, 5, null.
        Collections.sort(lenta, (o1, o2) -> compareByTime(o1, o2));

        for (LentaItem lentaItem : lenta) {
            // The time is copied into each scanned item's object, up to and including the match;
            // items after the match are not touched.
            lentaItem.getObj().setTime(lentaItem.getTime());
            if ((lentaItem.getType() == 0 || lentaItem.getType() == 1) && lentaItem.getObj().getDev_id().equals(dev_id)) {
                return lentaItem;
            }
        }

        // Null when no item of type 0 or 1 has the given dev_id, or when the list is empty.
        return null;
    }
}
