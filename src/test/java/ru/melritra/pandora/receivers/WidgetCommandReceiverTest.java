package ru.melritra.pandora.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import unnamed.DeviceStateStore;
import unnamed.MapType;
import unnamed.WidgetInitData;

@RunWith(RobolectricTestRunner.class)
public class WidgetCommandReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DeviceStateStore store = DeviceStateStore.getInstance(app);

    @After
    public void tearDown() {
        store.clear();
    }

    @Test
    public void offlineDeviceGetsNoCommand() {
        store.setWidgetData(new WidgetInitData("token", 5, MapType.YANDEX_PUBLIC, new java.util.ArrayList<>()));
        store.getStatuses().put(5L, new Gson().fromJson("{\"online\":0}", AlarmStatus.class));
        Intent tap = new Intent(app, WidgetCommandReceiver.class)
                .putExtra("ru.melritra.toyotares.COMMAND_ID_EXTRA", 4)
                .putExtra("ru.melritra.toyotares.DEVICE_ID_EXTRA", 5L);

        new WidgetCommandReceiver().onReceive(app, tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.unknown_err), ShadowToast.getTextOfLatestToast());
        assertNotNull(store.getLastCommandTimes().get(5L));

        new WidgetCommandReceiver().onReceive(app, tap);
        assertNull(store.getPendingCommands().get(5L));
    }
}
