package ru.melritra.pandora.ui.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.Device;
import ru.melritra.pandora.ui.views.DeviceZoneView;
import unnamed.ServiceRegistry;

/**
 * The Bluetooth info screen draws the car and its zones (DeviceZoneView) in the art and colours
 * that the theme gives the attributes the code names by number.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothInfoActivityTest {

    @Test
    public void zoneViewDrawsTheCarAndZonesFromTheTheme() {
        ServiceRegistry registry = PandoraApplication.getServiceRegistry();
        registry.getSettings().setToken("token");
        Device device = new Device();
        device.setId(5);
        device.setName("Car");
        registry.getDeviceStore().putDevice(5, device);
        registry.getDeviceStore().setCurrentDevice(device);

        BluetoothInfoActivity_ activity = Robolectric.buildActivity(BluetoothInfoActivity_.class,
                BluetoothInfoActivity_.intentBuilder(RuntimeEnvironment.getApplication()).get()).setup().get();
        DeviceZoneView zone = activity.findViewById(R.id.zone_view);
        zone.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        zone.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        zone.draw(canvas);

        ShadowCanvas drawn = shadowOf(canvas);
        // the car picture of the default skin (attr 0x7f04009e) and the unlocked mark (0x7f04002a)
        assertTrue(drawn.getDescription(), drawn.getDescription().contains("drawable/widget_sedan_body"));
        assertTrue(drawn.getDescription(), drawn.getDescription().contains("drawable/zone_unlocked"));
        // the inner zone: outlined in the line colour (0x7f040301), filled in the zone colour (0x7f04030e)
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        assertEquals(ContextCompat.getColor(activity, R.color.theme_line_light), drawn.getDrawnCircle(1).paint.getColor());
        assertEquals(ContextCompat.getColor(activity, R.color.theme_zone_fill), drawn.getDrawnCircle(2).paint.getColor());
    }
}
