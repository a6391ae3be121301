/*
 * Type-9 frame carrying an int's decimal text, encoded through toCp1251Bytes and
 * copyWithTerminator with 1, unlike the UTF-8 digits plus zero byte of type 8.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class NumberPacket extends BasePacket {

    private int number;

    public NumberPacket(int number) {
        this.packetType = 9;
        this.number = number;
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public byte[] getBytes2() {
        List<Byte> bytes = new ArrayList<>();
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(String.valueOf(number))), 1));

        payload.addAll(bytes);
        return super.buildFrame();
    }

}
