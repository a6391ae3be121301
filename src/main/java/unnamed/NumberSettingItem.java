package unnamed;

/**
 * A whole-number setting between min and max, shown with its unit.
 */
public class NumberSettingItem {
    private final String title;
    private Integer value;
    private final int max;
    private final int min;
    private final String unit;

    public NumberSettingItem(String title, Integer value, int max, int min, String unit) {
        this.title = title;
        this.value = value == null ? min : Math.max(min, Math.min(max, value));
        this.max = max;
        this.min = min;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getUnit() {
        return unit;
    }
}
