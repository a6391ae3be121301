package unnamed;

import lombok.Data;

@Data
public class Nav
{
    private MarkerStatus status = new MarkerStatus();
    private byte[] bluetoothAddress = new byte[0];
    private String model, serialNumber;
    private int signal;
    private String firmware;
    private int type;

    /**
     * Same signal mapping as the other sensors: -90 to -50 onto 0 to 100.
     */
    public float getSignalPercent()
    {
        final float a = (Math.max(this.signal, -90.0f) - -90.0f), b = 40.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }
}
