/*
 * Pairs each fuel-level source with an integer code and looks sources up by that code.
 */
package unnamed;

public enum FuelLevelSource {

    CAN(0), TANKS(1), DISABLED(2);

    private int code;

    FuelLevelSource(int code) {
        this.code = code;
    }

    /**
     * Scans the three constants in order; an unmatched code such as 5 returns null, so callers
     * must check.
     */
    public static FuelLevelSource fromCode(int code) {
        for (FuelLevelSource fuelLevelSource : values()) {
            if (fuelLevelSource.code == code) {
                return fuelLevelSource;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

}
