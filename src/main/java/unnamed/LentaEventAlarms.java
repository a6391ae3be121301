/*
 * Holds one boolean flag per alarm kind and sets them from a feed event. eventid1 selects the
 * event class and, for class 3, eventid2 selects which alarm fired.
 */
package unnamed;

import ru.melritra.pandora.model.domains.types.LentaEvent;

public class LentaEventAlarms {
    public boolean isBrakeAlarm = false;
    public boolean isIgnitionAlarm = false;
    public boolean isFrontRightDoorAlarm = false;
    public boolean isFrontLeftDoorAlarm = false;
    public boolean isBackRightDoorAlarm = false;
    public boolean isBackLeftDoorAlarm = false;
    public boolean isHoodAlarm = false;
    public boolean isTrunkAlarm = false;
    public boolean isSensorAlertZoneAlarm = false;
    public boolean isSensorMainZoneAlarm = false;
    public boolean isExtSensorMainZoneAlarm = false;
    public boolean isExtSensorAlertZoneAlarm = false;
    public boolean isAngleSensAlarm = false;
    public boolean isEngineStopEvent = false;
    public boolean isAccumAlarm = false;
    public boolean isMovingSensAlarm = false;

    public boolean isEngineStartedAnimation = false;

    /**
     * Every flag is reassigned on each call, so flags from an earlier event are cleared. Each
     * eventid2 code maps to one flag, so at most one flag is true afterwards.
     * isEngineStartedAnimation is not touched here.
     */
    public void applyEvent(LentaEvent event) {
        // Codes 6 and 7 both count as a brake alarm: eventid1 3 with eventid2 7 sets only this
        // flag.
        isBrakeAlarm = event.getEventid1() == 3 && (event.getEventid2() == 6 || event.getEventid2() == 7);
        isIgnitionAlarm = event.getEventid1() == 3 && event.getEventid2() == 10;
        isFrontRightDoorAlarm = event.getEventid1() == 3 && event.getEventid2() == 13;
        isFrontLeftDoorAlarm = event.getEventid1() == 3 && event.getEventid2() == 12;
        isBackRightDoorAlarm = event.getEventid1() == 3 && event.getEventid2() == 15;
        isBackLeftDoorAlarm = event.getEventid1() == 3 && event.getEventid2() == 14;
        isHoodAlarm = event.getEventid1() == 3 && event.getEventid2() == 16;
        isTrunkAlarm = event.getEventid1() == 3 && event.getEventid2() == 11;
        isSensorAlertZoneAlarm = event.getEventid1() == 3 && event.getEventid2() == 4;
        isSensorMainZoneAlarm = event.getEventid1() == 3 && event.getEventid2() == 5;
        isExtSensorMainZoneAlarm = event.getEventid1() == 3 && event.getEventid2() == 3;
        isExtSensorAlertZoneAlarm = event.getEventid1() == 3 && event.getEventid2() == 2;
        isAngleSensAlarm = event.getEventid1() == 3 && event.getEventid2() == 8;
        // Engine stop ignores eventid2. Any event with eventid1 5 sets it, and class 3 events
        // never do.
        isEngineStopEvent = event.getEventid1() == 5;
        isAccumAlarm = event.getEventid1() == 3 && event.getEventid2() == 1;
        isMovingSensAlarm = event.getEventid1() == 3 && event.getEventid2() == 9;
    }
}
