/*
 * Pairs each fuel unit with an integer code for conversion both ways.
 */
package unnamed;

public enum FuelUnit {

    PERCENT(0), LITERS(1);

    private int code;

    FuelUnit(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static FuelUnit fromCode(int code) {
        for (FuelUnit fuelUnit : values()) {
            if (fuelUnit.code == code) {
                return fuelUnit;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

}
