/*
 * A NamePacket sent with frame type 5 instead of 0.
 */
package unnamed;

public class DefaultNamePacket extends NamePacket {

    public DefaultNamePacket(String title, String description) {
        super(title, description);
        this.packetType = 5;
    }

}
