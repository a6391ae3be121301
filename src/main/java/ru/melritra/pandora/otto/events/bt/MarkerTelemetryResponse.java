/*
 * Wraps one Marker; @Data adds accessors, equals, hashCode and toString.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Marker;

@Data
public class MarkerTelemetryResponse {
    private Marker marker;

    public MarkerTelemetryResponse(Marker marker) {
        this.marker = marker;
    }
}
