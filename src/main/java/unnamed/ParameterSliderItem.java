package unnamed;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A numeric setting edited with a slider from min to max in steps of 1/scale, optionally switched
 * on and off.
 */
@Data
@AllArgsConstructor
public class ParameterSliderItem {
    private String title;
    private String subtitle;
    private boolean enabled;
    private boolean switchable;
    private Double value;
    private double scale;
    private double max;
    private double min;
    private String unit;

    public boolean hasSwitch() {
        return switchable;
    }
}
