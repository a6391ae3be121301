/*
 * Wraps a nullable control permission integer; control counts as enabled only when the value is
 * positive.
 */
package ru.melritra.pandora.model.domains.types;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class DevicePermissions {
    private Integer control;

    public boolean isControlEnabled(){
        return control != null && control > 0;
    }
}
