package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Type 3 frame carrying login, password and free text, each in its own length-limited CP1251
 * field.
 */
public class CredentialsPacket extends BasePacket {

    private String login;
    private String password;
    private String text;

    public CredentialsPacket(String login, String password, String text) {
        this.login = login;
        this.password = password;
        this.text = text;
        this.packetType = 3;
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public byte[] getBytes2() {
        List<Byte> bytes = new ArrayList<>();
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(login)), 48));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(password)), 48));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(text)), 300));

        payload.addAll(bytes);
        return super.buildFrame();
    }

}
