package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.model.domains.types.AlarmStatus;

/** Frames sent to the smart watch: type, seconds since 2000 LE, zero-terminated CP1251 fields, 0x03. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WatchPacketTest {

    @Test
    public void incomingCallFrameCutsEachFieldToItsLimit() {
        byte[] frame = new NamePacket("S", "M", "+7900123456789012", "Иван").getBytes2();
        assertEquals(0, frame[0]);
        int seconds = ByteUtils.leBytesToInt(Arrays.copyOfRange(frame, 1, 5));
        assertEquals(TimeUtils.getSecondsSince2000(), seconds, 5);
        byte[] fields = Arrays.copyOfRange(frame, 5, frame.length);
        byte[] expected = new byte[4 + 15 + 5 + 1];
        expected[0] = 'S'; expected[2] = 'M';
        System.arraycopy("+7900123456789".getBytes(), 0, expected, 4, 14);
        System.arraycopy(new byte[]{(byte) 0xC8, (byte) 0xE2, (byte) 0xE0, (byte) 0xED}, 0, expected, 19, 4);
        expected[24] = 0x03;
        assertArrayEquals(expected, fields);
    }

    @Test
    public void pushNotificationFrameIsTypeThreeWithThreeFields() {
        byte[] frame = new PushNotificationPacket("app", "", "text").getBytes2();
        assertEquals(3, frame[0]);
        assertArrayEquals(new byte[]{'a', 'p', 'p', 0, 0, 't', 'e', 'x', 't', 0, 0x03},
                Arrays.copyOfRange(frame, 5, frame.length));
    }

    @Test
    public void alarmStatusFrameForTheWatchKeepsGsmAndGpsApart() {
        AlarmStatus status = new AlarmStatus();
        status.setBit_state_1(1L << 7);  // GSM only
        status.setEngine_temp(90); status.setCabin_temp(20); status.setOut_temp(-10); status.setFuel(50);
        status.setVoltage(12.6); status.setGsm_level(3);
        byte[] frame = new AlarmStatusPacket(1, 2, status).getBytes2();
        assertEquals(36, frame.length);
        assertEquals(0x08, frame[11]);
        assertArrayEquals(new byte[]{90, 20, -10, 50, 126, 0, 3}, Arrays.copyOfRange(frame, 20, 27));
    }
}
