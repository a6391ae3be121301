/*
 * Common frame builder for the typed packets: a subclass sets packetType, fills payload and calls
 * buildFrame. buildFrame writes the type byte, the current seconds as a little-endian int, the
 * payload and a closing 0x03.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.smartwatch.SmartWatchPacket;

public abstract class BasePacket implements SmartWatchPacket {

    protected transient List<Byte> payload = new ArrayList<>();
    protected transient byte packetType = 0;

    /**
     * Set by subclass constructors but never written into the frame, because buildFrame takes its
     * own clock reading.
     */
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    byte[] buildFrame() {
        List<Byte> bytes = new ArrayList<>();
        bytes.add(packetType);

        int seconds = TimeUtils.getSecondsSince2000();

        byte[] secondsArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seconds).array();
        bytes.addAll(ByteUtils.toByteList(secondsArray));
        bytes.addAll(payload);
        bytes.add((byte) 0x03);

        return ByteUtils.toByteArray(bytes);
    }

    public byte getPacketType() {
        return packetType;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
