/*
 * Builds a command 0x01 frame whose payload is 480, a zero byte, the index as bytes from
 * intToLeBytes, a one-byte length, then the data block.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes a data block preceded by its index and length
public class IndexedDataCommand extends CommandFrame {

	private int index;
	private byte[] data;

	public IndexedDataCommand(int index, byte[] data) {
		this.commandCode = 0x01;
		this.index = index;
		this.data = data;
		// Reported as unframed through isFramed, though buildFrame still wraps the payload.
		this.framed = false;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 480))));
		payload.add((byte) 0);
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.intToLeBytes(index))));
		// The length field is one byte, so it equals data.length only for blocks of 0 to 255
		// bytes.
		payload.add((byte) data.length);
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.boxBytes(data))));
		return super.buildFrame();
	}
}
