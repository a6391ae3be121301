/*
 * Writes an int's decimal text into a BasePacket frame: -42 becomes '-', '4', '2' and a zero byte,
 * placed between the seconds header and the 0x03 end byte.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Type 8 frame: decimal UTF-8 digits plus a zero byte.
 */
public class NullTerminatedNumberPacket extends BasePacket {

    private int number;

    public NullTerminatedNumberPacket(int number) {
        this.number = number;
        this.packetType = 8;
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public byte[] getBytes2() {
        byte[] payloadArray = String.valueOf(number).getBytes(StandardCharsets.UTF_8);

        for (byte payloadByte : payloadArray) {
            payload.add(payloadByte);
        }
        payload.add((byte) 0x0);

        return super.buildFrame();
    }

}
