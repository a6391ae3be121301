package ru.melritra.pandora.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Device;
import unnamed.DeviceStateStore;
import unnamed.ServiceRegistry;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureActivityTest {
    @Test
    public void savingHandsTheAppsDataToTheWidget() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceRegistry registry = PandoraApplication.getServiceRegistry();
        registry.getTracker().setToken("token");
        registry.getTracker().setDefaultDeviceId(5);
        Device device = new Device();
        device.setId(5);
        device.setName("Car");
        registry.subscribeScheduler().putDevice(5, device);

        Intent start = new Intent(app, WidgetConfigureActivity_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfigureActivity_ activity = Robolectric.buildActivity(WidgetConfigureActivity_.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.saveBtn).performClick();

        DeviceStateStore store = DeviceStateStore.getInstance(app);
        assertEquals("token", store.getSettings().getToken());
        assertEquals("Car", store.getDeviceName(5));
        assertEquals(5, WidgetConfigureActivity.getDeviceId(app, 7));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        store.clear();
    }
}
