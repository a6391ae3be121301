package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The request frames the alarm accepts: 0x02, size LE, command, payload, CRC-16 LE. */
public class CommandFrameTest {

    /** An alarm reply to a frame: the request's size/command bytes turned into a reply with no data. */
    static byte[] reply(int code, int error, byte... data) {
        byte[] frame = new byte[8 + data.length];
        frame[0] = 0x02;
        frame[1] = (byte) (data.length + 2);
        frame[3] = (byte) code;
        frame[4] = (byte) error;
        frame[5] = (byte) (error >> 8);
        System.arraycopy(data, 0, frame, 6, data.length);
        int crc = Checksum.crc16(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >> 8);
        return frame;
    }

    @Test
    public void crc16IsModbus() {
        assertEquals(0x4B37, Checksum.crc16("123456789".getBytes()));
    }

    @Test
    public void carCommandFrameHasSizeCommandPayloadAndCrcOverAllButStart() {
        byte[] frame = new ByteCommand((byte) 0x04).encode();
        assertArrayEquals(new byte[]{0x02, 2, 0, 0x01, 0x04, 0x01}, Arrays.copyOf(frame, 6));
        int crc = Checksum.crc16(Arrays.copyOfRange(frame, 1, 6));
        assertEquals((byte) crc, frame[6]);
        assertEquals((byte) (crc >> 8), frame[7]);
        assertArrayEquals("encoding twice gives the same frame", frame, new ByteCommand((byte) 0x04).encode());
    }

    @Test
    public void payloadsOfTheProtocolCommands() {
        ByteSelectCommand select = new ByteSelectCommand((byte) 0x22);
        select.encode();
        assertArrayEquals(new byte[]{3, 0, 0x01, (byte) 0xE0, 0x01, 0x22}, Arrays.copyOfRange(select.encode(), 1, 7));
        assertArrayEquals(new byte[]{3, 0, 0x07, 3, 2, 1},
                Arrays.copyOfRange(new ReversedBytesCommand(new byte[]{1, 2, 3}).encode(), 1, 7));
        assertArrayEquals(new byte[]{0, 0, 0x03}, Arrays.copyOfRange(new NoPayloadCommand().encode(), 1, 4));
        byte[] indexed = new IndexedDataCommand(0x01020304, new byte[]{9, 8}).encode();
        assertArrayEquals(new byte[]{10, 0, 0x01, (byte) 0xE0, 0x01, 0, 4, 3, 2, 1, 2, 9, 8},
                Arrays.copyOfRange(indexed, 1, 14));
        assertEquals(0x17, new ZeroPollCommand().encode()[3]);
        assertEquals(0x19, new ZeroAckCommand().encode()[3]);
        assertEquals(0x02, new ZeroInitCommand().encode()[3]);
    }

    @Test
    public void settingsCommitCarriesExpectedSizeAndCrc32OfTheBlock() {
        AlarmSettingsPacket block = new AlarmSettingsPacket();
        block.setExpectedSize(3);
        block.getBytes().addAll(Arrays.asList((byte) 1, (byte) 2, (byte) 3));
        byte[] frame = new SignedBlockCommand(block).encode();
        assertEquals(11, frame[1]);
        assertEquals(3, ByteUtils.leBytesToInt(Arrays.copyOfRange(frame, 7, 11)));
        assertEquals((int) Checksum.crc32(new byte[]{1, 2, 3}), ByteUtils.leBytesToInt(Arrays.copyOfRange(frame, 11, 15)));
    }

    @Test
    public void replyCrcIsCheckedAndErrorCodeRead() {
        ResponseParser parser = new ResponseParser();
        parser.parseResponse(reply(0x81, 0x0102, (byte) 7));
        assertFalse(parser.isCrcError());
        assertEquals(0x0102, parser.getErrorCode());

        byte[] corrupted = reply(0x81, 0, (byte) 7);
        corrupted[6] = 8;
        parser.parseResponse(corrupted);
        assertTrue(parser.isCrcError());
    }
}
