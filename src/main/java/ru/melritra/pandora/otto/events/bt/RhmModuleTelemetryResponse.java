/*
 * Wraps a single RhmModule stored by the constructor; @Data adds the getter, setter and equality
 * methods.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.RhmModule;

@Data
public class RhmModuleTelemetryResponse {
    private RhmModule module;

    public RhmModuleTelemetryResponse(RhmModule module) {
        this.module = module;
    }
}
