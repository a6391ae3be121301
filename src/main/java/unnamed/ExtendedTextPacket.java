/*
 * Builds a type-4 text frame from two code strings, a title, a description, a numeric code and an
 * optional subtitle and note. All of these are appended to the inherited payload before
 * BasePacket.buildFrame wraps them.
 */
package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ExtendedTextPacket extends StringPacket {

    /**
     * Defaults used by the three-argument constructor; the longer constructors replace them.
     */
    private String firstCode = "H";
    private String secondCode = "E";

    private String subtitle;
    private String note;

    private int code;

    /**
     * Package-private entry that the public constructors and ExtendedTextPacketAlt chain through;
     * it sets type 4 before any subclass overrides it.
     */
    ExtendedTextPacket(String title, String description, int code) {
        super(title, description);
        this.code = code;
        this.packetType = 4;
        setTimestamp(System.currentTimeMillis());
    }

    public ExtendedTextPacket(String firstCode, String secondCode, String title, String description, int code) {
        this(title, description, code);
        this.firstCode = firstCode;
        this.secondCode = secondCode;
    }

    public ExtendedTextPacket(String firstCode, String secondCode, String title, String description, String subtitle, String note, int code) {
        this(firstCode, secondCode, title, description, code);
        this.subtitle = subtitle;
        this.note = note;
    }

    @Override
    public byte[] getBytes2() {
        List<Byte> bytes = new ArrayList<>();
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(firstCode)), 1));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(secondCode)), 1));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(title)), 14));

        // A null or empty description is replaced by a single zero byte rather than omitted.
        if (!TextUtils.isEmpty(description)) {
            bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(description)), 48));
        } else {
            bytes.add((byte) 0x0);
        }

        // The code goes as decimal UTF-8 digits, not cp1251, so 123 becomes the bytes '1','2','3'
        // before copyWithTerminator with 5.
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(String.valueOf(code).getBytes(StandardCharsets.UTF_8)), 5));

        // Unlike the description, an empty subtitle or note adds no byte at all.
        if (!TextUtils.isEmpty(subtitle)) {
            bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(subtitle)), 14));
        }

        if (!TextUtils.isEmpty(note)) {
            bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(note)), 48));
        }

        payload.addAll(bytes);
        return super.buildFrame();
    }

}
