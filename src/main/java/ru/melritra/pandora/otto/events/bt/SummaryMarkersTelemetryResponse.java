/*
 * Carries a list of Marker values, kept as the very list passed in, with @Data accessors and
 * equality.
 */
package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Data;
import unnamed.Marker;

@Data
public class SummaryMarkersTelemetryResponse {
    private List<Marker> markers;

    public SummaryMarkersTelemetryResponse(List<Marker> markers) {
        this.markers = markers;
    }
}
