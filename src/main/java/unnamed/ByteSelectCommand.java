/*
 * Builds a command 0x01 frame with a three-byte payload, sized and CRC-checked by buildFrame.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes short:480 followed by a single byte value
public class ByteSelectCommand extends CommandFrame {

	private byte value;

	public ByteSelectCommand(byte value) {
		this.commandCode = 0x01;
		this.value = value;
	}

	@Override
	public byte[] encode() {
		// Clearing first stops a second encode call from appending onto the previous payload.
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 480))));
		payload.add(value); 	
		return super.buildFrame();
	}
}
