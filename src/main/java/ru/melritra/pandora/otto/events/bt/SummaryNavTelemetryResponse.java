/*
 * Holds a single Nav rather than a list, set by the constructor, with @Data accessors.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Nav;

@Data
public class SummaryNavTelemetryResponse {
    private Nav nav;

    public SummaryNavTelemetryResponse(Nav nav) {
        this.nav = nav;
    }
}
