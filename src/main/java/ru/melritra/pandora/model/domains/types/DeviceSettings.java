/*
 * Container pairing the alarm and nav8 settings blocks; either may be null when absent.
 */
package ru.melritra.pandora.model.domains.types;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class DeviceSettings {
    private AlarmSettings alarm_settings;
    private Nav8Settings nav8_settings;
}
