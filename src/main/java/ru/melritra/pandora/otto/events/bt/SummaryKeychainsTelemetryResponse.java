/*
 * Carries a list of Keychain values; the list passed in is stored without copying, and @Data
 * generates its accessors.
 */
package ru.melritra.pandora.otto.events.bt;

import java.util.List;

import lombok.Data;
import unnamed.Keychain;

@Data
public class SummaryKeychainsTelemetryResponse {
    private List<Keychain> keychains;

    public SummaryKeychainsTelemetryResponse(List<Keychain> keychains) {
        this.keychains = keychains;
    }
}
