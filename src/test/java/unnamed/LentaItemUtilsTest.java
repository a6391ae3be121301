package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.LentaEvent;

public class LentaItemUtilsTest {

    private static LentaItem item(int type, long time, long devId) {
        LentaEvent event = new LentaEvent();
        event.setDev_id(devId);
        LentaItem item = new LentaItem();
        item.setType(type);
        item.setTime(time);
        item.setObj(event);
        return item;
    }

    @Test
    public void newestEventOfTheDeviceIsFoundAndTracksAreSkipped() {
        LentaItem old = item(0, 100, 7);
        LentaItem newest = item(1, 300, 7);
        LentaItem track = item(2, 400, 7);
        LentaItem other = item(0, 500, 8);
        List<LentaItem> lenta = new ArrayList<>(List.of(old, track, newest, other));

        assertSame(newest, LentaItemUtils.findDeviceItem(lenta, 7L));
        assertEquals(Long.valueOf(300), newest.getObj().getTime());
        assertNull(LentaItemUtils.findDeviceItem(lenta, 9L));
    }

    @Test
    public void evacuationOutranksMovement() {
        AlarmStatus status = new AlarmStatus();
        assertEquals(VehicleMode.STAYING, LentaItemUtils.getMovementState(status));
        status.setMove(1);
        assertEquals(VehicleMode.MOVING, LentaItemUtils.getMovementState(status));
        status.setEvaq(1);
        assertEquals(VehicleMode.EVACUATING, LentaItemUtils.getMovementState(status));
    }
}
