/*
 * Holds the title and description for the text frame subclasses; its own getBytes2 returns an
 * empty array and builds no frame.
 */
package unnamed;

public class StringPacket extends BasePacket {

    protected String title;
    protected String description;

    StringPacket(String title, String description) {
        this.title = title;
        this.description = description;
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public byte[] getBytes2() {
        return new byte[0];
    }

}
