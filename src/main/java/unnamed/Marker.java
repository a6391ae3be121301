/*
 * Lombok @Data holder for one marker, with power and signal scaled to percentages and alias
 * getters for the same values.
 */
package unnamed;

import lombok.Data;

@Data
public class Marker
{
    private MarkerStatus status = new MarkerStatus();
    private byte[] bluetoothAddress = new byte[0];
    private String model, serialNumber;
    private int signal, power;
    private String firmware;
    private int type;

    /**
     * Power at or below 2600 gives 0, and each further 4 units adds 1 percent, capping at 3000.
     * For example, 2800 gives 50.
     */
    public float getPowerPercent()
    {
        final float a = (Math.max(this.power, 2600f) - 2600f), b = 400.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }

    public float getSignalPercent()
    {
        final float a = (Math.max(this.signal, -90.0f) - -90.0f), b = 40.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }

    public float getSignalLevel() { return getSignalPercent(); }
    public float getBatteryLevel() { return getPowerPercent(); }
    /**
     * Returns the stored array itself, so writes to it change this marker.
     */
    public byte[] getAddress() { return getBluetoothAddress(); }
}
