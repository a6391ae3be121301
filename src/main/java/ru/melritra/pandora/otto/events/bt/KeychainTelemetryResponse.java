/*
 * Wraps a single Keychain; the explicit constructor sets it, and @Data generates the accessors and
 * equality methods.
 */
package ru.melritra.pandora.otto.events.bt;

import lombok.Data;
import unnamed.Keychain;

@Data
public class KeychainTelemetryResponse {
    private Keychain keychain;

    public KeychainTelemetryResponse(Keychain keychain) {
        this.keychain = keychain;
    }
}
