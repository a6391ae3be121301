/*
 * Holds lists of markers and relays; Lombok's all-fields constructor takes them in declared order,
 * markers first.
 */
package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import unnamed.Marker;
import unnamed.Relay;

@Data
@AllArgsConstructor
public class SummaryTelemetryResponse {
    private List<Marker> markers;
    private List<Relay> relays;
}
