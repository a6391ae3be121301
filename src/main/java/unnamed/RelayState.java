package unnamed;

import lombok.Data;

@Data
public class RelayState
{
    private boolean bounded;
    private boolean connected;
    private boolean blocked;

    public boolean isOnline() { return isConnected(); }
    public boolean isTriggered() { return isBlocked(); }
}
