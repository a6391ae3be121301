/*
 * Builds a type-0 text frame of two code strings, a title and a description, each cp1251-encoded.
 * They are appended to the inherited payload before BasePacket.buildFrame wraps it, and
 * DefaultNamePacket changes only the type.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NamePacket extends StringPacket {

    /**
     * Defaults for the two-argument constructor, replaced by the four-argument one.
     */
    private String firstCode = "U";
    private String secondCode = "N";

    NamePacket(String title, String description) {
        super(title, description);
        this.packetType = 0;
        setTimestamp(System.currentTimeMillis());
    }

    public NamePacket(String firstCode, String secondCode, String title, String description) {
        this(title, description);
        this.firstCode = firstCode;
        this.secondCode = secondCode;
    }

    @Override
    public byte[] getBytes2() {
        List<Byte> bytes = new ArrayList<>();
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(firstCode)), 1));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(secondCode)), 1));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(title)), 14));

        // A null or empty description is replaced by one zero byte.
        if (!TextUtils.isEmpty(description)) {
            bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(description)), 48));
        } else {
            bytes.add((byte) 0x0);
        }

        payload.addAll(bytes);
        return super.buildFrame();
    }

}
