/*
 * Lombok @Data holder for one keychain's identity, status and readings. getSignalPercent maps
 * signal onto 0–100: -70 gives 50, and -50 or above gives 100.
 */
package unnamed;

import lombok.Data;

@Data
public class Keychain
{
    private KeychainStatus status = new KeychainStatus();
    private byte[] bluetoothAddress = new byte[0];
    private String model, serialNumber;
    private int signal;
    private String firmware;
    private int type;

    public float getSignalPercent()
    {
        final float a = (Math.max(this.signal, -90.0f) - -90.0f), b = 40.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }
}
