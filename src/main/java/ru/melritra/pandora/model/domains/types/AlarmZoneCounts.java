/*
 * Lombok @Data and @ToString generate accessors, equals, hashCode and toString for thirteen
 * per-zone byte fields, each starting at 0 and limited to -128 through 127.
 */
package ru.melritra.pandora.model.domains.types;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class AlarmZoneCounts {

    private byte ignition;
    private byte brake;
    private byte frontLeftDoor;
    private byte frontRightDoor;
    private byte backLeftDoor;
    private byte backRightDoor;
    private byte accum;
    private byte movingSensor;
    private byte shockSensor;
    private byte angleSesnor;
    private byte hood;
    private byte trunk;
    private byte extSensor;
}
