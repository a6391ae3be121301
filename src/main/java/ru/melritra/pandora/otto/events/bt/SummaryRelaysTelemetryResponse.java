/*
 * Holds a list of Relay values; Lombok generates accessors, equality, toString and an all-fields
 * constructor.
 */
package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import unnamed.Relay;

@Data
@AllArgsConstructor
public class SummaryRelaysTelemetryResponse {
    private List<Relay> relays;
}
