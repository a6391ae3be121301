/*
 * Builds a command 0x01 frame whose payload is two zero bytes and then the caller's data,
 * unchanged and in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Sends raw data preceded by a short of zeros
public class RawDataCommand extends CommandFrame {

	private byte[] data;

	public RawDataCommand(byte[] data) {
		this.commandCode = 0x01;
		this.data = data;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 0))));
		// The payload length is data.length + 2, so 5 data bytes give a size field of 7.
		payload.addAll(Arrays.asList(ByteUtils.boxBytes(data)));
		return super.buildFrame();
	}
}
