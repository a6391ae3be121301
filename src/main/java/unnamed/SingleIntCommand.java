/*
 * Sends command 0x08 with a single byte holding value's low 8 bits, so 300 is sent as 44.
 */
package unnamed;

public class SingleIntCommand extends CommandFrame {

	private int value;

	public SingleIntCommand(int value) {
		this.commandCode = (byte) 0x08;
		this.value = value;
	}

  @Override
	public byte[] encode() {
		clearPayload();
		payload.add((byte) value);
		return super.buildFrame();
	}
}
