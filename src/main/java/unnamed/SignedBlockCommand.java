/*
 * Builds a command 0x01 frame whose payload is 480, the byte 8, block.getExpectedSize() as bytes
 * from intToLeBytes, and a CRC32 over block.getBytes(). The block's bytes are only checksummed,
 * never placed in the payload, and getBytes is read twice, once to size the array and once to fill
 * it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes a package of bytes followed by its length and checksum
public class SignedBlockCommand extends CommandFrame {

	private AlarmSettingsPacket block;

	public SignedBlockCommand(AlarmSettingsPacket block) {
		this.commandCode = 0x01;
		this.block = block;
	}

	@Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 480))));
		payload.add((byte) 8);
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.intToLeBytes(block.getExpectedSize()))));
		// Unboxes the packet's Byte list into a byte array in list order so the checksum can run
		// over it.
		byte[] blockSizeBytes = new byte[(block.getBytes().size())];
		int blockSizeIndex = 0;
		for (Byte b : block.getBytes()) {
			blockSizeBytes[blockSizeIndex] = b.byteValue();
			blockSizeIndex++;
		}
		// The CRC32 result is cast to int before conversion, so only an int-sized value goes into
		// the payload.
		int blockChecksum = (int) Checksum.crc32(blockSizeBytes);
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.intToLeBytes(blockChecksum))));
		return super.buildFrame();
	}

}
