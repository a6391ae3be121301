package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.types.ServiceCenter;

/** The list rows of the settings screens write what the user changes back into their items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /** Scale 10 from 10.0 to 12.5 V: 25 slider steps, 11.2 V is step 12, step 5 is 10.5 V. */
    @Test
    public void parameterSliderMapsValuesToStepsAndSwitchHidesSlider() {
        ParameterSliderAdapter adapter = new ParameterSliderAdapter(context);
        ParameterSliderItem item = new ParameterSliderItem("Voltage", "Start at", true, true, 11.2, 10.0, 12.5, 10.0, "V");
        adapter.add(item);
        View row = adapter.getView(0, null, parent);
        SeekBar bar = row.findViewById(R.id.seek_bar);

        assertEquals(25, bar.getMax());
        assertEquals(12, bar.getProgress());
        assertEquals("11.2 V", ((TextView) row.findViewById(R.id.value_text)).getText().toString());

        bar.setProgress(5);
        assertEquals(10.5, item.getValue(), 1e-9);
        assertEquals("10.5 V", ((TextView) row.findViewById(R.id.value_text)).getText().toString());

        ((android.widget.CompoundButton) row.findViewById(R.id.toggle)).setChecked(false);
        assertFalse(item.isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.slider_layout).getVisibility());
    }

    /** Minutes after midnight show as HH:mm and a picked time is stored back; a switched-off time opens no picker, a missing one is hidden. */
    @Test
    public void timeRangeShowsMinutesAsClockTimeAndHidesMissingEnd() {
        TimeRangeAdapter adapter = new TimeRangeAdapter(context);
        TimeRangeItem item = new TimeRangeItem("Everyday", 545, true, null, false);
        adapter.add(item);
        View row = adapter.getView(0, null, parent);

        assertEquals("09:05", ((TextView) row.findViewById(R.id.start_time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.end_layout).getVisibility());

        row.findViewById(R.id.start_layout).performClick();
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Integer.valueOf(450), item.getStartTime());
        assertEquals("07:30", ((TextView) row.findViewById(R.id.start_time)).getText().toString());

        ((android.widget.CompoundButton) row.findViewById(R.id.start_toggle)).setChecked(false);
        assertFalse(item.isStartEnabled());
        row.findViewById(R.id.start_layout).performClick();
        assertEquals(picker, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** The push and SMS boxes of a notification event are written into the item the screen saves. */
    @Test
    public void checkableItemWritesBothChecksBack() {
        CheckableItemAdapter adapter = new CheckableItemAdapter(context);
        NotificationEventItem item = new NotificationEventItem(0, "Shock", false, true);
        adapter.add(item);
        View row = adapter.getView(0, null, parent);

        row.findViewById(R.id.phone).performClick();
        row.findViewById(R.id.checkSms).performClick();

        assertTrue(item.isFirstChecked());
        assertFalse(item.isSecondChecked());
    }

    /** The switch, or a tap on the app's name, decides whether the app's notifications go to the watch. */
    @Test
    public void appListSwitchAndTitleToggleTheItem() {
        AppListAdapter adapter = new AppListAdapter(context);
        AppItem item = new AppItem(false, context.getApplicationInfo());
        adapter.add(item);
        View row = adapter.getView(0, null, parent);

        row.findViewById(R.id.selected).performClick();
        assertTrue(item.isChecked());
        row.findViewById(R.id.title).performClick();
        assertFalse(item.isChecked());
    }

    /** A centre's website shows as a link to exactly the given address; a centre without one shows none. */
    @Test
    public void serviceCenterShowsWebsiteLinkOnlyWhenGiven() {
        Gson gson = new Gson();
        ServiceCenterAdapter adapter = new ServiceCenterAdapter(Arrays.asList(
                gson.fromJson("{\"type\":\"Dealer\",\"website\":\"http://sc.example/?a=1&b=2\"}", ServiceCenter.class),
                gson.fromJson("{\"type\":\"Service\",\"website\":\"\"}", ServiceCenter.class)));
        android.support.v7.widget.RecyclerView.ViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        android.support.v7.widget.RecyclerView.ViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);

        TextView website = first.itemView.findViewById(R.id.website);
        assertEquals(View.VISIBLE, website.getVisibility());
        assertEquals("http://sc.example/?a=1&b=2", website.getText().toString());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.website).getVisibility());
    }
    /** Nav-08 tariffs: the footer's left button buys the tariff (0), the right one applies for the other (1). */
    @Test
    public void plansFooterReportsWhichColumnWasChosen() {
        java.util.List<Integer> calls = new java.util.ArrayList<>();
        PlansAdapter adapter = new PlansAdapter();
        adapter.setListener(new PlansAdapter.SelectionListener() {
            @Override public void onOptionSelected(int position) { calls.add(position); }
            @Override public void onItemSelected(String title, String message) { calls.add(-1); }
        });
        View footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(adapter.getItemCount() - 1)).itemView;

        footer.findViewById(R.id.left).performClick();
        footer.findViewById(R.id.right).performClick();

        assertEquals(Arrays.asList(0, 1), calls);
    }
    /** Equipment list: grouped under its kind; supply in mV shown in volts, and only when both voltage and charge are known. */
    @Test
    public void deviceInfoShowsKindVoltsAndHidesUnknownSupply() {
        DeviceInfoAdapter adapter = new DeviceInfoAdapter(context);
        TelemetryRow relay = new TelemetryRow();
        relay.setType(1);
        relay.setVoltage(12600);
        relay.setPowerLevel(80f);
        TelemetryRow tag = new TelemetryRow();
        tag.setVoltage(3000);
        adapter.add(relay);
        adapter.add(tag);

        View header = adapter.getHeaderView(0, null, parent);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals("Relays", ((TextView) header.findViewById(R.id.header_title)).getText().toString());
        assertEquals("12.6V", ((TextView) first.findViewById(R.id.power_supply)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.power_supply_block).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.power_supply_block).getVisibility());
    }
}
