/*
 * Three constants, which Gson serializes under names identical to the constant names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public enum ConnectionType {
    @SerializedName("AUTO")       AUTO,
    @SerializedName("NETWORK")    NETWORK,
    @SerializedName("BLUETOOTH")  BLUETOOTH
}
