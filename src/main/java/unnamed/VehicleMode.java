/*
 * Three modes with codes 1 to 3. Gson writes and reads them by the annotated names, not by these
 * codes.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public enum VehicleMode {
    @SerializedName("STAYING") STAYING(0x01),
    @SerializedName("MOVING") MOVING(0x02),
    @SerializedName("EVACUATING") EVACUATING(0x03);

    private int value;

    VehicleMode(int mode) { this.value = mode; }
}
