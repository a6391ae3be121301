package unnamed;

import lombok.Data;

@Data
public class Relay
{
    private RelayState status = new RelayState();
    private byte[] bluetoothAddress = new byte[0];
    private String model, serialNumber;
    private int signal, power;
    private String firmware;
    private int type;

    /**
     * Same power mapping as the marker: 2600 to 3000 onto 0 to 100.
     */
    public float getPowerPercent()
    {
        final float a = (Math.max(this.power, 2600f) - 2600f), b = 400.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }

    /**
     * Same signal mapping as the other sensors: -90 to -50 onto 0 to 100.
     */
    public float getSignalPercent()
    {
        final float a = (Math.max(this.signal, -90.0f) - -90.0f), b = 40.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }

    public float getSignalLevel() { return getSignalPercent(); }
    public float getBatteryLevel() { return getPowerPercent(); }
    public byte[] getAddress() { return getBluetoothAddress(); }
}
