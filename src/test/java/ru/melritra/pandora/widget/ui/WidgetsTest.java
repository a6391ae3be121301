package ru.melritra.pandora.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.AlarmStatus;
import ru.melritra.pandora.model.domains.types.Device;
import unnamed.DeviceStateStore;
import unnamed.FuelLevelSource;
import unnamed.MapType;
import unnamed.WidgetInitData;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final DeviceStateStore store = DeviceStateStore.getInstance(app);

    @After
    public void tearDown() {
        store.clear();
    }

    private void logIn(long deviceId, String statusJson) {
        Device device = new Device();
        device.setId(deviceId);
        device.setName("Car");
        device.setFuelSourceType(FuelLevelSource.TANKS);
        device.setEngineTempEnabled(true);
        store.setWidgetData(new WidgetInitData("token", deviceId, MapType.YANDEX_PUBLIC, List.of(device)));
        store.refresh();
        store.getStatuses().put(deviceId, new Gson().fromJson(statusJson, AlarmStatus.class));
    }

    private int place(Class<? extends AppWidgetProvider> provider, int layout, long deviceId) {
        int widgetId = shadowOf(manager).createWidget(provider, layout);
        WidgetConfigureActivity.saveDeviceId(app, deviceId, widgetId);
        return widgetId;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void statusFillsTheWidget() {
        logIn(5, "{\"online\":1,\"voltage\":12.6,\"tanks\":[{\"val\":10.4},{\"val\":20.7}],"
                + "\"engine_temp\":90,\"cabin_temp\":-128,\"out_temp\":-128,\"dtime\":0,\"bit_state_1\":0}");
        int widgetId = place(SingleWidget.class, R.layout.widget_single_control, 5);
        new SingleWidget().updateWidget(app, manager, widgetId);
        View view = shadowOf(manager).getViewFor(widgetId);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetContent).getVisibility());
        assertEquals("Car", text(view, R.id.alarmName));
        assertEquals("12.6", text(view, R.id.voltage));
        assertEquals("30 %", text(view, R.id.tankVal));
        assertEquals("E 90°C", text(view, R.id.tempE));
        assertEquals(View.GONE, view.findViewById(R.id.onlineOut).getVisibility());
    }
}
