/*
 * Edits the main part of nav8Settings. Two switches set or clear flags 512 and 1024 in one shared
 * enable mask, and a seek bar sets the timezone in whole hours. A time picker sets the power-on
 * reference time, and a three-picker dialog sets the power-on period. Both times are kept as
 * minute counts: minutes past midnight, and days*1440+hours*60+minutes. The two text methods
 * decode them the same way for display. setupToolbar needs the view fields assigned first, and
 * every edit writes into nav8Settings and then refreshes its own label.
 */
package ru.melritra.pandora.ui.nav08;

import android.app.TimePickerDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import ru.melritra.pandora.R;

import java.text.DecimalFormat;

import ru.melritra.pandora.BaseSettingsActivity;

import unnamed.BitUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxSeekBar;

public class Nav08MainSettingsActivity extends BaseSettingsActivity {

    SwitchCompat enableSwitch;
    TextView powerOnPeriodText;
    TextView powerOnReferenceText;
    SwitchCompat powerSwitch;
    TextView timezoneText;

    SeekBar timezoneSeekBar;
    //--------------------------------------------------------------------------------------------------------------------------

    private void enableSwitch(CompoundButton button, boolean checked) {
        // Maps the switch to flag 512; the mask is reread on each toggle, so bit 1024 set by
        // powerSwitch is carried through.
        int flags = nav8Settings.getEnable();

        if(checked) {
            flags = BitUtils.addFlags(flags, 512);
            nav8Settings.setEnable(flags);
        } else {
            flags = BitUtils.removeFlags(flags, 512);
            nav8Settings.setEnable(flags);
        }
    }
    /**
     * Same pattern for flag 1024; both switches read and write the one enable mask.
     */
    private void powerSwitch(CompoundButton button, boolean checked) {
        int flags = nav8Settings.getEnable();

        if(checked) {
            flags = BitUtils.addFlags(flags, 1024);
            nav8Settings.setEnable(flags);
        } else {
            flags = BitUtils.removeFlags(flags, 1024);
            nav8Settings.setEnable(flags);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------

    @Override
    public void setupToolbar() {
        // setup toolbar
        super.setupToolbar();

        // update fields
        enableSwitch.setChecked(BitUtils.hasAllFlags(nav8Settings.getEnable(), 512));
        // Listeners are attached after setChecked, so the initial sync does not write the mask
        // back.
        enableSwitch.setOnCheckedChangeListener((button, checked) -> enableSwitch(button, checked));
        powerSwitch.setChecked(BitUtils.hasAllFlags(nav8Settings.getEnable(), 1024));
        powerSwitch.setOnCheckedChangeListener((button, checked) -> powerSwitch(button, checked));

        // update seekbar
        timezoneSeekBar.setProgress(nav8Settings.getTimezone() / 60 + 12);

        // The bar position is hours+12, so position 0 stands for UTC-12. Integer division drops
        // partial hours: 330 minutes puts the bar at 17. The value emitted on subscribe then
        // stores (17-12)*60 = 300.
        RxSeekBar.changes(timezoneSeekBar).subscribe(progress -> {
           onTimezoneChanged(progress);
        });

        // Both labels are filled from stored values here; each method returns early while its
        // value is null.
        onSettingsTimeout();
        updatePowerOnPeriodText();
    }
    /**
     * Does nothing until a reference time is loaded. The 24-hour picker opens at the stored time,
     * so 450 opens at 07:30. The chosen time is stored as hourOfDay*60+minute and the label is
     * refreshed.
     */
    void loadSettings() {
        if (nav8Settings.getPower_on_reference_time() == null) return;
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                nav8Settings.setPower_on_reference_time(hourOfDay * 60 + minute);
                onSettingsTimeout();
            }
        }, nav8Settings.getPower_on_reference_time() / 60, nav8Settings.getPower_on_reference_time() % 60, true);
        dialog.show();
    }
    /**
     * Builds the period dialog. Only the positive button goes through dismissDialog, so cancelling
     * leaves the stored period as it was.
     */
    void sendSettings() {
        MaterialDialog powerOnPeriodDialog = new MaterialDialog.Builder(this)
                .customView(2131493008, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    dismissDialog(dialog, which);
                })
                .build();

        View powerOnPeriodDialogView = powerOnPeriodDialog.getCustomView();
        TextView time = (TextView)powerOnPeriodDialogView.findViewById(R.id.time);
        NumberPicker dayPicker = (NumberPicker)powerOnPeriodDialogView.findViewById(2131296493);
        NumberPicker hourPicker = (NumberPicker)powerOnPeriodDialogView.findViewById(2131296670);
        NumberPicker minutesPicker = (NumberPicker)powerOnPeriodDialogView.findViewById(2131296769);

        // The day picker's range follows the string array, so index n means n days, with the array
        // entries shown as labels.
        final String[] days= getResources().getStringArray(2130903040);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        minutesPicker.setMaxValue(59);
        minutesPicker.setMinValue(0);

        // hours and minutes are reset to zero while a day count is selected
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) -> resetAfterDayChange(dayPicker, hourPicker, minutesPicker, picker, oldVal, newVal));
        // Each picker's listener receives all three pickers, so the day rule holds whichever
        // picker the user turns.
        hourPicker.setOnValueChangedListener((picker, oldVal, newVal) -> resetAfterHourChange(dayPicker, hourPicker, minutesPicker, picker, oldVal, newVal));
        minutesPicker.setOnValueChangedListener((picker, oldVal, newVal) -> resetAfterMinuteChange(dayPicker, hourPicker, minutesPicker, picker, oldVal, newVal));

        // setup saved values
        if (nav8Settings.getPower_on_period() == null) {
        } else {
            // Splits stored minutes into parts: 1530 gives day 1, with 90 left, then hour 1 and 30
            // minutes. A null period leaves all pickers at 0.
            int days_power = nav8Settings.getPower_on_period();
            int day = days_power / 1440;
            days_power = days_power % 1440;
            int hour = days_power / 60;
            days_power = days_power % 60;
            int minutes = days_power;

            dayPicker.setValue(day);
            hourPicker.setValue(hour);
            minutesPicker.setValue(minutes);
        }

        powerOnPeriodDialog.show();
    }
    /**
     * The check reads only the day picker's current value. When it is above zero, any move of the
     * minutes snaps hours and minutes back to 0, so a period with days is always whole days.
     */
    private static void resetAfterMinuteChange(NumberPicker dayPicker, NumberPicker hourPicker, NumberPicker minutesPicker, NumberPicker picker, int oldVal, int newVal) {
        if (dayPicker.getValue() > 0) {
            hourPicker.setValue(0);
            minutesPicker.setValue(0);
        }
    }
    /**
     * Same rule as for minutes: hours cannot stay nonzero while a day count is chosen.
     */
    private static void resetAfterHourChange(NumberPicker dayPicker, NumberPicker hourPicker, NumberPicker minutesPicker, NumberPicker picker, int oldVal, int newVal) {
        if (dayPicker.getValue() > 0) {
            hourPicker.setValue(0);
            minutesPicker.setValue(0);
        }
    }
    /**
     * Picking a day count above zero clears the hour and minute pickers; returning to 0 days
     * leaves them at 0 for the user to set.
     */
    private static void resetAfterDayChange(NumberPicker dayPicker, NumberPicker hourPicker, NumberPicker minutesPicker, NumberPicker picker, int oldVal, int newVal) {
        if (dayPicker.getValue() > 0) {
            hourPicker.setValue(0);
            minutesPicker.setValue(0);
        }
    }
    /**
     * The pickers are found again inside the dialog's own view. 0 days, 3 hours and 15 minutes
     * store 195; 1 day stores 1440.
     */
    private void dismissDialog(MaterialDialog dialog, DialogAction which) {
        View powerOnPeriodDialogView = dialog.getCustomView();
        NumberPicker dayPicker = (NumberPicker)powerOnPeriodDialogView.findViewById(2131296493);
        NumberPicker hourPicker = (NumberPicker) powerOnPeriodDialogView.findViewById(2131296670);
        NumberPicker minutesPicker = (NumberPicker) powerOnPeriodDialogView.findViewById(2131296769);

        int days = dayPicker.getValue();
        int hours = hourPicker.getValue();
        int minutes = minutesPicker.getValue();

        nav8Settings.setPower_on_period(days*1440 + hours*60 + minutes);
        updatePowerOnPeriodText();
    }

    /**
     * The position is shifted by 12 for both the label and the value: position 9 shows UTC -3 and
     * stores -180 minutes.
     */
    private void onTimezoneChanged(Integer progress) {
        timezoneText.setText(String.format("UTC %s", new DecimalFormat("+#;-#").format(progress - 12)));
        nav8Settings.setTimezone((progress - 12)*60);
    }
    /**
     * Formats minutes past midnight as zero-padded HH:MM: 450 shows 07:30.
     */
    private void onSettingsTimeout() {
        if (nav8Settings.getPower_on_reference_time() == null) return;
        powerOnReferenceText.setText(String.format("%02d:%02d", (int)(nav8Settings.getPower_on_reference_time() / 60), nav8Settings.getPower_on_reference_time() % 60));
    }
    /**
     * Below one day only HH:MM is shown. Otherwise the day count and a unit string come first:
     * 1530 shows 1, the unit, then 01:30.
     */
    private void updatePowerOnPeriodText() {
        if (nav8Settings.getPower_on_period() == null) return;

        int days_power = nav8Settings.getPower_on_period();
        int day = days_power / 1440;
        days_power = days_power % 1440;
        int hour = days_power / 60;
        days_power = days_power % 60;
        int minutes = days_power;

        powerOnPeriodText.setText(day == 0 ?
                String.format("%02d:%02d", hour, minutes) :
                String.format("%d%s %02d:%02d", day, getString(2131820821),hour, minutes));
    }
}
