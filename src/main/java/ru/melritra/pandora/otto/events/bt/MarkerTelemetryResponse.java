package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Marker2;

/**
 * Event carrying one marker telemetry reading.
 */
@Data
public class MarkerTelemetryResponse {
    private Marker2 marker;

    public MarkerTelemetryResponse(Marker2 marker) {
        this.marker = marker;
    }
}
