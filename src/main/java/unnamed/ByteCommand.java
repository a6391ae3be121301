/*
 * Sends command 0x01 with a two-byte payload: the stored byte followed by a constant 1.
 */
package unnamed;

public class ByteCommand extends CommandFrame {

  private byte value;

  public ByteCommand(byte value) {
    this.commandCode = 0x01;
    this.value = value;
  }

  @Override
  public byte[] encode() {
    clearPayload();
    payload.add(value);
    payload.add((byte) 1);
    return super.buildFrame();
  }

}
