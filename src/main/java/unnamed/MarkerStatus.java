/*
 * Lombok @Data flags for one marker. isOnline and isTriggered read connected and available under
 * other names.
 */
package unnamed;

import lombok.Data;

@Data
public class MarkerStatus
{
    private boolean bounded;
    private boolean connected;
    private boolean available;

    public boolean isOnline() { return isConnected(); }
    public boolean isTriggered() { return isAvailable(); }
}
