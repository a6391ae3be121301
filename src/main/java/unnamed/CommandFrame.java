package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

// Base class for commands that are encoded into a checksummed frame
public abstract class CommandFrame {

  protected byte commandCode = 0;
  protected List<Byte> payload = new ArrayList<>();
  protected boolean framed = true;

  // Clear the payload list before encoding
  protected void clearPayload() {
    payload.clear();
  }

  /**
   * Frame layout: 0x02, size (2 bytes LE), command, payload, CRC16 (2 bytes LE) over size through
   * payload.
   */
  protected byte[] buildFrame() {
    List<Byte> frame = new ArrayList<>();
    // SOF
    frame.add((byte) 0x02);

    // SIZE, CMD, PAYLOAD, CHECKSUM,TEMP variable
    List<Byte> temp = new ArrayList<>();
    byte[] sizeBytes = ByteBuffer.allocate(2)
        .order(ByteOrder.LITTLE_ENDIAN)
        .putShort((short) payload.size())
        .array();
    for (byte b : sizeBytes)
      temp.add(b);
    temp.add(this.commandCode);
    temp.addAll(payload);
    // The CRC excludes the 0x02 start byte; e.g. an empty payload gives a 6-byte frame.
    int checksum = Checksum.crc16(ByteUtils.toByteArray(temp));
    byte[] checkbytes = ByteBuffer.allocate(2)
        .order(ByteOrder.LITTLE_ENDIAN)
        .putShort((short) checksum).array();
    for (byte b : checkbytes)
      temp.add(b);
    frame.addAll(temp);
    return ByteUtils.toByteArray(frame);
  }

  // Attempt to get the encoded frame/command
  public abstract byte[] encode();

  public boolean isFramed() {
    return framed;
  }

}
