/*
 * Wraps one DmsSensor; Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.DmsSensor;

@Data
public class DmsSensorTelemetryResponse {
    private DmsSensor sensor;

    public DmsSensorTelemetryResponse(DmsSensor sensor) {
        this.sensor = sensor;
    }
}
