package unnamed;

/**
 * Mode codes run from 1 to 3, with no constant for 0.
 */
public enum VehicleMode {
    @ahn(a = "STAYING") STAYING(0x01),
    @ahn(a = "MOVING") MOVING(0x02),
    @ahn(a = "EVACUATING") EVACUATING(0x03);

    private int value;

    VehicleMode(int mode) { this.value = mode; }
}
