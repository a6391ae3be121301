/*
 * Wraps a single Nav value with Lombok-generated accessors and equality.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Nav;

@Data
public class NavTelemetryResponse {
    private Nav nav;

    public NavTelemetryResponse(Nav nav) {
        this.nav = nav;
    }
}
