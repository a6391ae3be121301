package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Byte helpers of the Bluetooth protocol: ranges, boxing, little/big-endian numbers, CP1251 text.
 */
public class ByteUtils {

    public static byte[] copyRange(byte[] src, int from, int count) {
        byte[] result = new byte[count];
        System.arraycopy(src, from, result, 0, count);
        return result;
    }

    public static List<Byte> toByteList(byte[] bytes) {
        List<Byte> result = new ArrayList<>(bytes.length);
        for (byte b : bytes) result.add(b);
        return result;
    }

    public static byte[] toByteArray(List<Byte> bytes) {
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) result[i] = bytes.get(i);
        return result;
    }

    /** At most max bytes of the field, then a zero terminator. */
    public static List<Byte> copyWithTerminator(List<Byte> bytes, int max) {
        List<Byte> result = new ArrayList<>(bytes.subList(0, Math.min(max, bytes.size())));
        result.add((byte) 0);
        return result;
    }

    public static byte[] toCp1251Bytes(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("windows-1251"));
    }

    public static Byte[] shortToLeBytes(short value) {
        return boxBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(value).array());
    }

    public static Byte[] intToLeBytes(int value) {
        return boxBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
    }

    public static Byte[] boxBytes(byte[] bytes) {
        Byte[] result = new Byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) result[i] = bytes[i];
        return result;
    }

    public static short leBytesToShort(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static short beBytesToShort(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getShort();
    }

    public static int leBytesToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Seconds since 2000-01-01 00:00 local time, as TimeUtils.getSecondsSince2000 sends them. */
    public static Calendar bytesToDate(byte[] bytes) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        calendar.add(Calendar.SECOND, leBytesToInt(bytes));
        return calendar;
    }
}
