/*
 * Edits the engine autostart settings of the current device: a weekly start schedule, start and
 * stop conditions, a periodic start, a heater option and, with a Bluetooth connection, a
 * turbo-timer work time. setupToolbar creates one adapter per list. refresh copies values from the
 * shared alarmSettings into those adapters and switches. applyBluetoothSettings reads the edited
 * rows back by position, writes them into alarmSettings and then hands over to the base class.
 * Both directions address rows by index, so refresh must add rows in exactly the order
 * applyBluetoothSettings reads them, and refresh needs the adapters that setupToolbar creates.
 */
package ru.melritra.pandora.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.melritra.pandora.BaseSettingsActivity;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ui.views.NotScrollableListView;

import unnamed.ParameterSliderAdapter;
import unnamed.ParameterSliderItem;
import com.jakewharton.rxbinding.view.RxView;
import unnamed.TimeRangeAdapter;
import unnamed.TimeRangeItem;

public class EngineSettingsActivity extends BaseSettingsActivity {

    /**
     * View fields are package-visible and stay null until they are assigned;
     * EngineSettingsActivity_.onViewChanged fills them before it calls setupToolbar.
     */
    SwitchCompat enableSwitch;

    SwitchCompat heaterSwitch;

    LinearLayout contentLayout;

    /**
     * Each list gets its own adapter in setupToolbar and is refilled by refresh.
     */
    NotScrollableListView dayList;
    NotScrollableListView startList;
    NotScrollableListView stopList;
    NotScrollableListView periodList;


    /**
     * This list and turboTimerLabel are shown only if the device reports a Bluetooth connection
     * when setupToolbar runs.
     */
    NotScrollableListView turboTimerList;

    SwitchCompat considerFuelSwitch;

    TextView turboTimerLabel;

    /**
     * These adapters are created only in setupToolbar, so refresh and applyBluetoothSettings throw
     * NullPointerException if either runs before it.
     */
    private TimeRangeAdapter dayAdapter;
    private ParameterSliderAdapter startAdapter, stopAdapter, periodAdapter, turboAdapter;

    /**
     * Checked-change listener for enableSwitch: hides the whole schedule block with GONE when
     * autostart is off, so it takes no space. The unused button parameter is there to match
     * CompoundButton.OnCheckedChangeListener.
     */
    private void enableSwitch(CompoundButton button, boolean checked) {
        contentLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Click handlers take Void because RxView.clicks emits one Void per click. Flipping
     * enableSwitch this way also runs enableSwitch(...) once that listener is attached.
     */
    private void toggleConsiderFuel(Void v) {
        considerFuelSwitch.toggle();
    }

    private void toggleEnable(Void v) {
        enableSwitch.toggle();
    }

    @Override
    public void setupToolbar() {
        // Created once here rather than in refresh, so each list keeps a single adapter that
        // refresh clears and refills on every call.
        dayAdapter = new TimeRangeAdapter(this);
        dayList.setAdapter(dayAdapter);

        startAdapter = new ParameterSliderAdapter(this);
        startList.setAdapter(startAdapter);

        stopAdapter = new ParameterSliderAdapter(this);
        stopList.setAdapter(stopAdapter);

        periodAdapter = new ParameterSliderAdapter(this);
        periodList.setAdapter(periodAdapter);

        turboAdapter = new ParameterSliderAdapter(this);
        turboTimerList.setAdapter(turboAdapter);

        // The connection is checked only when this method runs; refresh does not change these two
        // views.
        turboTimerLabel.setVisibility(device.isBluetoothConnected() ? View.VISIBLE : View.GONE);
        turboTimerList.setVisibility(device.isBluetoothConnected() ? View.VISIBLE : View.GONE);
        super.setupToolbar();
    }

    @Override
    protected void refresh() {
        // Rows 0 to 6 are Monday to Sunday and row 7 is the every-day row. applyBluetoothSettings
        // reads them back by these indexes, so reordering here saves values into the wrong days.
        // Flags use Integer.valueOf(1).equals(...), which gives false for 0, any other number, or
        // null.
        dayAdapter.clear();
        // Each day row pairs two times with their own flags, e.g. day1_time1 with flag day11 and
        // day1_time2 with flag day12.
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.monday),
                alarmSettings.getEnstart_day1_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day11()),
                alarmSettings.getEnstart_day1_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day12())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.tuesday),
                alarmSettings.getEnstart_day2_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day21()),
                alarmSettings.getEnstart_day2_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day22())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.wednesday),
                alarmSettings.getEnstart_day3_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day31()),
                alarmSettings.getEnstart_day3_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day32())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.thursday),
                alarmSettings.getEnstart_day4_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day41()),
                alarmSettings.getEnstart_day4_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day42())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.friday),
                alarmSettings.getEnstart_day5_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day51()),
                alarmSettings.getEnstart_day5_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day52())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.saturday),
                alarmSettings.getEnstart_day6_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day61()),
                alarmSettings.getEnstart_day6_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day62())));
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.sunday),
                alarmSettings.getEnstart_day7_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day71()),
                alarmSettings.getEnstart_day7_time2(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day72())));
        // The every-day row has only a start time. Its end is null and false, and
        // applyBluetoothSettings reads back only the start part of row 7.
        dayAdapter.add(new TimeRangeItem(
                getString(R.string.everyday),
                alarmSettings.getEnstart_day0_time1(),
                Integer.valueOf(1).equals(alarmSettings.getEnstart_day0()),
                null,
                false));
        dayAdapter.notifyDataSetChanged();

        enableSwitch.setChecked(Integer.valueOf(1).equals(alarmSettings.getEnstart_enable()));
        considerFuelSwitch.setChecked(Integer.valueOf(1).equals(alarmSettings.getEngine_consider_fuel()));

        ((RelativeLayout)heaterSwitch.getParent()).setVisibility(device.isBluetoothConnected() ? View.VISIBLE : View.GONE);
        // The heater row is hidden without a Bluetooth connection, but the switch still gets the
        // stored value, so applyBluetoothSettings writes that value back unchanged.
        heaterSwitch.setChecked(alarmSettings.isHeaterInsteadAutostart());

        // Show or hide the schedule content whenever autostart is toggled
        enableSwitch.setOnCheckedChangeListener(this::enableSwitch);
        // Set directly because on the first refresh the setChecked call above ran before this
        // listener existed, so no callback fired.
        contentLayout.setVisibility(Integer.valueOf(1).equals(alarmSettings.getEnstart_enable()) ? View.VISIBLE : View.GONE);

        // Row 0 is the temperature condition and row 1 the voltage condition, in the order
        // applyBluetoothSettings reads them. Temperature is an integer widened to double for the
        // slider. Voltage is passed as it comes and stored back without rounding.
        startAdapter.clear();
        startAdapter.add(new ParameterSliderItem(
                getString(R.string.start_parameters_temperature),
                getString(R.string.hands_free_engine_start_temperature),
                Integer.valueOf(1).equals(alarmSettings.getEngine_start_temp()),
                true,
                alarmSettings.getEngine_start_temp_value().doubleValue(),
                1.0,
                0.0,
                -40.0,
                "°C"));
        startAdapter.add(new ParameterSliderItem(
                getString(R.string.start_parameters_voltage),
                getString(R.string.hands_free_engine_start_voltage),
                Integer.valueOf(1).equals(alarmSettings.getEngine_start_voltage()),
                true,
                alarmSettings.getEngine_start_voltage_value(),
                10.0,
                12.5,
                10.0,
                "V"));
        startAdapter.notifyDataSetChanged();

        stopAdapter.clear();
        // Row 0 is the stop time and row 1 the stop temperature. applyBluetoothSettings reads them
        // back by these indexes.
        stopAdapter.add(new ParameterSliderItem(
                getString(R.string.stop_parameters_time),
                getString(R.string.hands_free_engine_stop_time),
                Integer.valueOf(1).equals(alarmSettings.getEngine_stop_time()),
                false,
                alarmSettings.getEngine_stop_time_value().doubleValue(),
                1.0,
                99.0,
                0.0,
                getString(R.string.minutes)));
        stopAdapter.add(new ParameterSliderItem(
                getString(R.string.stop_parameters_temperature),
                getString(R.string.hands_free_engine_start_temperature),
                Integer.valueOf(1).equals(alarmSettings.getEngine_stop_temp()),
                true,
                alarmSettings.getEngine_stop_temp_value().doubleValue(),
                1.0,
                100.0,
                -40.0,
                "°C"));
        stopAdapter.notifyDataSetChanged();

        periodAdapter.clear();
        // A single row, so applyBluetoothSettings reads the period from index 0.
        periodAdapter.add(new ParameterSliderItem(
                getString(R.string.period_parameters_period),
                getString(R.string.hands_free_engine_period),
                Integer.valueOf(1).equals(alarmSettings.getEngine_start_by_period()),
                true,
                alarmSettings.getEngine_start_period().doubleValue(),
                1.0,
                23.0,
                1.0,
                getString(R.string.hours)));
        periodAdapter.notifyDataSetChanged();

        // Without a Bluetooth connection the turbo adapter stays empty, and applyBluetoothSettings
        // then skips the turbo fields through its getCount check.
        if (device.isBluetoothConnected()) {
            turboAdapter.clear();
            turboAdapter.add(new ParameterSliderItem(
                    getString(R.string.hands_free_engine_work_time),
                    getString(R.string.hands_free_engine_work_time_hint),
                    alarmSettings.isTurboTimerEnabled(),
                    true,
                    alarmSettings.getTurboTimerWorkTime().doubleValue(),
                    1.0,
                    60.0,
                    1.0,
                    getString(R.string.minutes)));
            turboAdapter.notifyDataSetChanged();
        }

        // Tapping a row toggles its switch
        RxView.clicks(findViewById(R.id.enableLayout)).subscribe(this::toggleEnable);
        RxView.clicks(findViewById(R.id.considerWithFuelLayout)).subscribe(this::toggleConsiderFuel);
    }

    @Override
    protected void applyBluetoothSettings() {
        // Switch states become 1 or 0 flags. Day rows 0 to 6 fill the day1 to day7 fields, and row
        // 7 fills the day0 fields.
        alarmSettings.setEnstart_enable(enableSwitch.isChecked() ? 1 : 0);
        alarmSettings.setEngine_consider_fuel(considerFuelSwitch.isChecked() ? 1 : 0);
        alarmSettings.setEnstart_day1_time1(dayAdapter.getItem(0).getStartTime());
        alarmSettings.setEnstart_day11(dayAdapter.getItem(0).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day1_time2(dayAdapter.getItem(0).getEndTime());
        alarmSettings.setEnstart_day12(dayAdapter.getItem(0).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day2_time1(dayAdapter.getItem(1).getStartTime());
        alarmSettings.setEnstart_day21(dayAdapter.getItem(1).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day2_time2(dayAdapter.getItem(1).getEndTime());
        alarmSettings.setEnstart_day22(dayAdapter.getItem(1).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day3_time1(dayAdapter.getItem(2).getStartTime());
        alarmSettings.setEnstart_day31(dayAdapter.getItem(2).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day3_time2(dayAdapter.getItem(2).getEndTime());
        alarmSettings.setEnstart_day32(dayAdapter.getItem(2).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day4_time1(dayAdapter.getItem(3).getStartTime());
        alarmSettings.setEnstart_day41(dayAdapter.getItem(3).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day4_time2(dayAdapter.getItem(3).getEndTime());
        alarmSettings.setEnstart_day42(dayAdapter.getItem(3).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day5_time1(dayAdapter.getItem(4).getStartTime());
        alarmSettings.setEnstart_day51(dayAdapter.getItem(4).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day5_time2(dayAdapter.getItem(4).getEndTime());
        alarmSettings.setEnstart_day52(dayAdapter.getItem(4).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day6_time1(dayAdapter.getItem(5).getStartTime());
        alarmSettings.setEnstart_day61(dayAdapter.getItem(5).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day6_time2(dayAdapter.getItem(5).getEndTime());
        alarmSettings.setEnstart_day62(dayAdapter.getItem(5).isEndEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day7_time1(dayAdapter.getItem(6).getStartTime());
        alarmSettings.setEnstart_day71(dayAdapter.getItem(6).isStartEnabled() ? 1 : 0);
        alarmSettings.setEnstart_day7_time2(dayAdapter.getItem(6).getEndTime());
        alarmSettings.setEnstart_day72(dayAdapter.getItem(6).isEndEnabled() ? 1 : 0);
        // Only the start time and start flag of the every-day row are stored; its end part is
        // never written.
        alarmSettings.setEnstart_day0_time1(dayAdapter.getItem(7).getStartTime());
        alarmSettings.setEnstart_day0(dayAdapter.getItem(7).isStartEnabled() ? 1 : 0);

        // Integer fields take intValue(), which drops the fraction toward zero: 21.7 is stored as
        // 21 and -3.5 as -3.
        alarmSettings.setEngine_start_temp(startAdapter.getItem(0).isEnabled() ? 1 : 0);
        alarmSettings.setEngine_start_temp_value(startAdapter.getItem(0).getValue().intValue());
        alarmSettings.setEngine_start_voltage(startAdapter.getItem(1).isEnabled() ? 1 : 0);
        // Voltage skips intValue(), so fractional volts such as 12.3 are kept.
        alarmSettings.setEngine_start_voltage_value(startAdapter.getItem(1).getValue());

        alarmSettings.setEngine_stop_time(stopAdapter.getItem(0).isEnabled() ? 1 : 0);
        alarmSettings.setEngine_stop_time_value(stopAdapter.getItem(0).getValue().intValue());
        alarmSettings.setEngine_stop_temp(stopAdapter.getItem(1).isEnabled() ? 1 : 0);
        alarmSettings.setEngine_stop_temp_value(stopAdapter.getItem(1).getValue().intValue());

        alarmSettings.setEngine_start_by_period(periodAdapter.getItem(0).isEnabled() ? 1 : 0);
        alarmSettings.setEngine_start_period(periodAdapter.getItem(0).getValue().intValue());

        alarmSettings.setHeaterInsteadAutostart(heaterSwitch.isChecked());

        // When refresh left the turbo adapter empty (no Bluetooth connection), the stored turbo
        // settings keep their previous values.
        if (turboAdapter.getCount() > 0) {
            alarmSettings.setTurboTimerEnabled(turboAdapter.getItem(0).isEnabled());
            alarmSettings.setTurboTimerWorkTime(turboAdapter.getItem(0).getValue().intValue());
        }

        // Called last, so whatever the base class does with alarmSettings sees every edited field.
        super.applyBluetoothSettings();
    }
}
