package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.melritra.pandora.model.domains.types.AlarmSettings;

/** The settings block read from the alarm is written back unchanged when nothing was edited. */
public class AlarmSettingsPacketTest {

    @Test
    public void unchangedSettingsWriteBackTheSameBlock() {
        AlarmSettingsPacket packet = new AlarmSettingsPacket();
        for (int i = 0; i < 1024; i++) packet.getBytes().add((byte) (i % 2));
        packet.setExpectedSize(1024);
        List<Byte> read = new ArrayList<>(packet.getBytes());

        AlarmSettings settings = packet.buildAlarmSettings(7);
        packet.updateFromSettings(settings);

        assertEquals(7L, (long) settings.getDev_id());
        for (int i = 0; i < read.size(); i++) {
            assertEquals("byte " + i, read.get(i), packet.getBytes().get(i));
        }
    }
}
