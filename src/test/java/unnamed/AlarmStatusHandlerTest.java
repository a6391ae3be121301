package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.melritra.pandora.otto.events.bt.BleHistoryEnd;
import ru.melritra.pandora.otto.events.pandora.UcrUpdated;

/** The alarm's 0x81 replies: a command result, and the end of the history dump. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStatusHandlerTest {

    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe public void on(UcrUpdated e) { posted.add(e); }
        @Subscribe public void on(BleHistoryEnd e) { posted.add(e); }
    };

    @Before public void register() { EventBusHolder.getInstance().register(listener); }
    @After public void unregister() { EventBusHolder.getInstance().unregister(listener); }

    private void parse(byte[] data) {
        AlarmStatusHandler handler = new AlarmStatusHandler();
        handler.setMessage("00:11:22:33:44:55");
        handler.parseResponse(CommandFrameTest.reply(0x81, 0, data));
    }

    @Test
    public void commandResultNamesDeviceCommandAndResult() {
        parse(new byte[]{4, 0x39, 0x30, 0, 0, 0x04, 1});
        UcrUpdated ucr = (UcrUpdated) posted.get(0);
        assertEquals(12345L, (long) ucr.getDevId());
        assertEquals("00:11:22:33:44:55", ucr.getBluetoothAddress());
        assertEquals(4, (int) ucr.getCommand());
        assertEquals(1, (int) ucr.getCode());
        assertEquals(DataSource.BLUETOOTH, ucr.getType());
    }

    @Test
    public void kindZeroEndsTheHistory() {
        parse(new byte[]{0});
        assertTrue(posted.get(0) instanceof BleHistoryEnd);
    }
}
