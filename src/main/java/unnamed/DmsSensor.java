/*
 * Lombok @Data holder for one sensor, plus its signal scaled to a percentage.
 */
package unnamed;

import lombok.Data;

@Data
public class DmsSensor
{
    private DmsSensorStatus status = new DmsSensorStatus();
    private byte[] bluetoothAddress = new byte[0];
    private String model, serialNumber;
    private int signal, power, temperature;
    private String firmware;
    private int type;

    /**
     * Clamps signal below at -90 and scales the next 40 units onto 0–100. For example, -70 gives
     * 50, -100 gives 0 and -40 caps at 100.
     */
    public float getSignalPercent()
    {
        final float a = (Math.max(this.signal, -90.0f) - -90.0f), b = 40.0f;
        return a / b <= 1.0f ? a * 100.0f / b : 100.0f;
    }
}
