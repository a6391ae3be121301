/*
 * Sends command 0x02 with a two-byte zero payload; buildFrame adds the size and CRC.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class ZeroInitCommand extends CommandFrame {

	public ZeroInitCommand() {
		this.commandCode = 0x02;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 0))));
		return super.buildFrame();
	}
}
