/*
 * Adds to BaseResult a map from Long keys to lists of DeviceSettings, so one key can carry several
 * settings entries.
 */
package ru.melritra.pandora.model.domains.json;

import java.util.List;
import java.util.Map;

import ru.melritra.pandora.model.domains.types.DeviceSettings;

public class DevicesSettingsResult extends BaseResult {
    private Map<Long, List<DeviceSettings>> device_settings;

    public Map<Long, List<DeviceSettings>> getDevice_settings() {
        return device_settings;
    }

    public void setDevice_settings(Map<Long, List<DeviceSettings>> device_settings) {
        this.device_settings = device_settings;
    }
}
