package unnamed;

import lombok.Data;

/**
 * One row of the equipment list: a marker, relay, keychain, sensor or module read over Bluetooth,
 * with the reading it came from in data.
 */
@Data
public class TelemetryRow {
    private int type;
    private String name;
    private String model;
    private int signalDbm;
    private float signalLevel;
    private Integer voltage;
    private Float powerLevel;
    private Integer temperature;
    private boolean highlighted;
    private Object data;
    private long timestamp = System.currentTimeMillis();
}
