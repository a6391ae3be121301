package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetLayoutUpdaterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private View apply(RemoteViews views) {
        return views.apply(context, new FrameLayout(context));
    }

    private RemoteViews panel() {
        return new RemoteViews(context.getPackageName(), R.layout.widget_status_panel);
    }

    @Test
    public void skinsWithoutDoorsHideTheDoorViews() {
        RemoteViews views = panel();
        WidgetLayoutUpdater.setVehicleLayout(views, VehicleType.MOTOBIKE);
        View shown = apply(views);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.doors_front_left).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.doors_rear_right).getVisibility());

        views = panel();
        WidgetLayoutUpdater.setVehicleLayout(views, VehicleType.WATERCRAFT);
        assertEquals(R.drawable.widget_watercraft_main, image(apply(views), R.id.car_icon));

        views = panel();
        WidgetLayoutUpdater.setVehicleLayout(views, VehicleType.COUPE);
        shown = apply(views);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.doors_front_left).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.doors_rear_left).getVisibility());
    }

    @Test
    public void buttonsShowOnlyForTheirStates() {
        RemoteViews views = panel();
        WidgetLayoutUpdater.setLockIcon(views, false, false, true, VehicleType.SEDAN);
        WidgetLayoutUpdater.setEngineIcon(views, false, true, false, false, VehicleType.SEDAN);
        WidgetLayoutUpdater.setTrunkIcon(views, false, false, false, false, VehicleType.SEDAN);
        WidgetLayoutUpdater.setIndicatorVisibility(views, true, VehicleType.MOTOBIKE);
        WidgetLayoutUpdater.setStatusIcon(views, true, false, VehicleType.MOTOBIKE);
        WidgetLayoutUpdater.setPanelIcon(views, false, false, VehicleType.PORSCHE);
        View shown = apply(views);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.bttn_lock).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.bttn_start).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.bttn_trunk).getVisibility());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.bttn_alarm).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.bttn_check).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.w_bttn_2).getVisibility());
    }

    private int image(View shown, int id) {
        return shadowOf(((ImageView) shown.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void imagesFollowStateAndSkin() {
        RemoteViews views = panel();
        WidgetLayoutUpdater.setVehicleLayout(views, VehicleType.WAGON);
        WidgetLayoutUpdater.setHeadlightIcon(views, true, true, VehicleType.MOTOBIKE);
        WidgetLayoutUpdater.setEngineIcon(views, true, false, false, false, VehicleType.SEDAN);
        WidgetLayoutUpdater.setTrunkIcon(views, true, false, false, true, VehicleType.SEDAN);
        View shown = apply(views);
        assertEquals(2131231903, image(shown, R.id.car_icon));
        assertEquals(2131230892, image(shown, R.id.bttn_light));
        assertEquals(2131231318, image(shown, R.id.bttn_start));
        assertEquals(2131231789, image(shown, R.id.bttn_trunk));
    }

    @Test
    public void camperFrontDoorsShareOneView() {
        RemoteViews views = panel();
        WidgetLayoutUpdater.setFrontRightIcon(views, true, false, VehicleType.CAMPER);
        WidgetLayoutUpdater.setFrontLeftIcon(views, false, false, VehicleType.CAMPER);
        assertEquals(View.VISIBLE, apply(views).findViewById(R.id.doors_front_left).getVisibility());

        views = panel();
        WidgetLayoutUpdater.setFrontRightIcon(views, false, false, VehicleType.CAMPER);
        WidgetLayoutUpdater.setFrontLeftIcon(views, false, false, VehicleType.CAMPER);
        assertEquals(View.INVISIBLE, apply(views).findViewById(R.id.doors_front_left).getVisibility());
    }
}
