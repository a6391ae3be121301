package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BroadcastUtilsTest {
    @Test
    public void addressesEachManifestReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("ru.melritra.toyotares.GET_UPDATES_WIDGET_ACTION");
        BroadcastUtils.sendBroadcastCompat(app, intent);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("ru.melritra.pandora.receivers.WidgetUpdatesDataReceiver", sent.get(0).getComponent().getClassName());
        assertEquals(null, intent.getComponent());
    }
}
