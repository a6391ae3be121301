package unnamed;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraConstants;

/**
 * The push notification frame (type 3): the posting app's name, the title and the text, each in
 * its own length-limited CP1251 field.
 */
public class PushNotificationPacket extends BasePacket {

    private String appName;
    private String title;
    private String text;

    public PushNotificationPacket(String appName, String title, String text) {
        this.appName = appName;
        this.title = title;
        this.text = text;
        this.packetType = PandoraConstants.PUSH_NOTIFICATION_CODE;
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public byte[] getBytes2() {
        List<Byte> bytes = new ArrayList<>();
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(appName)), PandoraConstants.ProtocolConstants.MAX_PUSH_APP_NAME_LENGTH));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(title)), PandoraConstants.ProtocolConstants.MAX_PUSH_TITLE_LENGTH));
        bytes.addAll(ByteUtils.copyWithTerminator(ByteUtils.toByteList(ByteUtils.toCp1251Bytes(text)), PandoraConstants.ProtocolConstants.MAX_PUSH_MESSAGE_LENGTH));

        payload.addAll(bytes);
        return super.buildFrame();
    }

}
