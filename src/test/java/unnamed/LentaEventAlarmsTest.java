package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.melritra.pandora.model.domains.types.LentaEvent;

public class LentaEventAlarmsTest {

    private static LentaEvent event(long id1, long id2) {
        LentaEvent event = new LentaEvent();
        event.setEventid1(id1);
        event.setEventid2(id2);
        return event;
    }

    @Test
    public void eachEventReplacesTheAlarmFlagsOfThePreviousOne() {
        LentaEventAlarms alarms = new LentaEventAlarms();

        alarms.applyEvent(event(3, 13));
        assertTrue(alarms.isFrontRightDoorAlarm);
        assertFalse(alarms.isFrontLeftDoorAlarm);

        alarms.applyEvent(event(5, 13));
        assertTrue(alarms.isEngineStopEvent);
        assertFalse(alarms.isFrontRightDoorAlarm);
    }
}
