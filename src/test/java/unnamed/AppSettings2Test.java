package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// PandoraApplication is outside the build until the central cycle is switched on
@Config(application = Application.class)
public class AppSettings2Test {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void watchSettingsSurviveSaveAndLoad() {
        AppSettings2 settings = new AppSettings2(context);
        settings.setEnableNotifications(true);
        settings.setAppsList(Arrays.asList("com.example.mail", "com.example.chat"));
        settings.setSosMessage("help");
        settings.save();

        AppSettings2 loaded = new AppSettings2(context);
        loaded.load();
        assertTrue(loaded.isEnableNotifications());
        assertEquals(Arrays.asList("com.example.mail", "com.example.chat"), loaded.getAppsList());
        assertEquals("help", loaded.getSosMessage());
    }

    @Test
    public void nothingSavedGivesTheDefaults() {
        AppSettings2 loaded = new AppSettings2(context);
        loaded.load();
        assertTrue(loaded.isNotifyOnDisconnect());
        assertFalse(loaded.isEnableCommands());
        assertNull(loaded.getDeviceAddress());
        assertTrue(loaded.getAppsList().isEmpty());
    }

    @Test
    public void anEmptyTextRemovesTheStoredOne() {
        AppSettings2 settings = new AppSettings2(context);
        settings.setSosMessage("help");
        settings.save();
        settings.setSosMessage("");
        settings.save();

        AppSettings2 loaded = new AppSettings2(context);
        loaded.load();
        assertNull(loaded.getSosMessage());
    }
}
