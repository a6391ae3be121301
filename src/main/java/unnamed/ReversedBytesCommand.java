/*
 * Builds a command 0x07 frame whose payload is data read from its last index down, so {1,2,3} is
 * sent as 3, 2, 1.
 */
package unnamed;

// Encodes a byte array in reverse order
public class ReversedBytesCommand extends CommandFrame {

  private byte[] data;

	public ReversedBytesCommand(byte[] data) {
    this.commandCode = 0x07;
		this.data = data;
	}

  @Override
	public byte[] encode() {
    clearPayload();
    for (int i = data.length - 1; i >= 0; i--) {
      payload.add(this.data[i]);
    }
		return super.buildFrame();
  }
  
}
