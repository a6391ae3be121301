package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Data;
import unnamed.Marker2;

/**
 * Event carrying a list of markers; the list is held as passed, not copied.
 */
@Data
public class SummaryMarkersTelemetryResponse {
    private List<Marker2> markers;

    public SummaryMarkersTelemetryResponse(List<Marker2> markers) {
        this.markers = markers;
    }
}
