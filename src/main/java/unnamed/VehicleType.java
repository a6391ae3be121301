/*
 * Pairs twelve vehicle types with codes 0 to 11.
 */
package unnamed;

public enum VehicleType {

    SEDAN(0), MOTOBIKE(1), HATCHBACK(2), WAGON(3), SUV(4), AVT(5), WATERCRAFT(6), SNOWMOBILE(7), COUPE(8), PORSCHE(9), CAMPER(10), ELECTRO(11);
    private int code;

    VehicleType(int code) {
        this.code = code;
    }

    /**
     * Scans all constants for the code; an unmatched value such as 12 or -1 falls back to SEDAN,
     * so callers never receive null.
     */
    public static VehicleType fromCode(int code) {
        for (VehicleType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return SEDAN;
    }

    public int getCode() {
        return code;
    }
}
