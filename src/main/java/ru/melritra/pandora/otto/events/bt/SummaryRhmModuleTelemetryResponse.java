/*
 * Holds one RhmModule; Lombok generates accessors, equality, toString and an all-fields
 * constructor.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.AllArgsConstructor;
import lombok.Data;
import unnamed.RhmModule;

@Data
@AllArgsConstructor
public class SummaryRhmModuleTelemetryResponse {
    private RhmModule module;
}
