/*
 * Holds a list of DmsSensor values; the constructor keeps the given list reference itself, so
 * later changes to that list show through here.
 */
package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Data;
import unnamed.DmsSensor;

@Data
public class SummaryDmsSensorsTelemetryResponse {
    private List<DmsSensor> sensors;

    public SummaryDmsSensorsTelemetryResponse(List<DmsSensor> sensors) {
        this.sensors = sensors;
    }
}
