/*
 * Sends command 0x19 with a payload of two zero bytes, so the frame's size field always reads 2.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes a zero short as payload
public class ZeroAckCommand extends CommandFrame {

	public ZeroAckCommand() {
		this.commandCode = 0x19;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 0))));
		return super.buildFrame();
	}

}
