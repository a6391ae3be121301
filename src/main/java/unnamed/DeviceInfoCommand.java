/*
 * Builds a command 0x01 frame whose payload is 497 followed by the TimeUtils.getSecondsSince2000()
 * value, read anew on each encode call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

// Encodes short:497 followed by the current time value
public class DeviceInfoCommand extends CommandFrame {

	public DeviceInfoCommand() {
		this.commandCode = 0x01;
		// framed only changes what isFramed reports; encode still produces the full start byte,
		// size and CRC frame.
		this.framed = false;
	}

  @Override
	public byte[] encode() {
		clearPayload();
		payload.addAll(new ArrayList<Byte>(Arrays.asList(ByteUtils.shortToLeBytes((short) 497))));
		payload.addAll(new ArrayList<Byte>(
				Arrays.asList(ByteUtils.intToLeBytes(TimeUtils.getSecondsSince2000()))));
		return super.buildFrame();
	}
}
