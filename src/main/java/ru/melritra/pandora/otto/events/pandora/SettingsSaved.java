/*
 * Holds a primitive device id and a bluetooth flag, shaped exactly like SettingsNotSaved.
 */
package ru.melritra.pandora.otto.events.pandora;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class SettingsSaved {
    private long id;
    private boolean bluetooth;
}
