/*
 * Builds a command 0x04 frame whose payload is always data.length + 4 bytes, so 3 data bytes give
 * a size field of 7.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes byte array followed by Byte:20 and, short:500 and Byte:0
public class DataWithLimitCommand extends CommandFrame {

	private byte[] data;

	public DataWithLimitCommand(byte[] data) {
		this.commandCode = 0x04;
		this.data = data;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		// The caller's bytes are copied in their original order; a null array throws here on
		// data.length.
		for (int i = 0; i < data.length; i++)
			payload.add(data[i]);
		payload.add((byte) 20);
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 500))));
		payload.add((byte) 0);
		return super.buildFrame();
	}
}
