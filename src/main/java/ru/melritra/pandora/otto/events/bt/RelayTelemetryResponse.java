/*
 * Wraps one Relay; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Relay;

@Data
public class RelayTelemetryResponse {
    private Relay relay;

    public RelayTelemetryResponse(Relay relay) {
        this.relay = relay;
    }
}
