/*
 * An ExtendedTextPacket with the default codes, sent as frame type 1 instead of 4.
 */
package unnamed;

public class ExtendedTextPacketAlt extends ExtendedTextPacket {

    public ExtendedTextPacketAlt(String title, String description, int code) {
        super(title, description, code);
        this.packetType = 1;
    }

}
