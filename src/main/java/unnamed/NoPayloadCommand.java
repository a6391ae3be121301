/*
 * Sends command 0x03 with no payload, so the frame holds start byte, zero size, code and CRC.
 */
package unnamed;

public class NoPayloadCommand extends CommandFrame {

	public NoPayloadCommand() {
		this.commandCode = 0x03;
	}

  @Override
	public byte[] encode() {
		clearPayload();
		return super.buildFrame();
	}

}
