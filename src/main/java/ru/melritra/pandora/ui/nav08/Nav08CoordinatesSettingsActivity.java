/*
 * Edits the coordinate part of the shared nav8Settings object. A switch sets or clears flag 2048
 * in the enable mask, a label shows the current GPS activation choice, a seek bar sets the GPS
 * find timeout, and a single-choice dialog changes the activation choice. setupToolbar reads and
 * wires every view field, so those fields must be assigned before it runs. Each user action writes
 * straight into nav8Settings.
 */
package ru.melritra.pandora.ui.nav08;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.BaseSettingsActivity;

import unnamed.BitUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxSeekBar;

public class Nav08CoordinatesSettingsActivity extends BaseSettingsActivity {
    SwitchCompat enableSwitch;
    TextView gpsActivateText;
    TextView findTimeoutText;
    SeekBar findTimeoutSeekBar;

    /**
     * The mask is read fresh on each toggle, so other bits set meanwhile are passed back through
     * BitUtils rather than replaced by a stale copy.
     */
    private void enableSwitch(CompoundButton button, boolean checked) {
        int flags = nav8Settings.getEnable();
        if(checked) {
            flags = BitUtils.addFlags(flags, 2048);
            nav8Settings.setEnable(flags);
        } else {
            flags = BitUtils.removeFlags(flags, 2048);
            nav8Settings.setEnable(flags);
        }
    }

    @Override
    public void setupToolbar() {
        // setup toolbar
        super.setupToolbar();

        // update fields
        enableSwitch.setChecked(BitUtils.hasAllFlags(nav8Settings.getEnable(), 2048));
        // The listener is attached only after setChecked, so showing the stored state does not
        // write the mask back.
        enableSwitch.setOnCheckedChangeListener((button, checked) -> enableSwitch(button, checked));

        // The stored activation value is used directly as an index into the string array; null
        // falls back to entry 0, so the label is never left blank.
        gpsActivateText.setText(nav8Settings.getGps_activate() != null
                ? getResources().getStringArray(2130903042)[nav8Settings.getGps_activate()]
                : getResources().getStringArray(2130903042)[0]);

        // update seekbar
        findTimeoutSeekBar.setProgress(nav8Settings.getGps_find_timeout() - 1);

        // RxSeekBar.changes also emits the current progress on subscribe, so the label is filled
        // during setup.
        RxSeekBar.changes(findTimeoutSeekBar).subscribe(progress -> {
           onFindTimeoutChanged(progress);
        });
    }
    /**
     * Opens only once an activation value exists, and the dialog preselects it.
     */
    void loadSettings() {
        if (nav8Settings.getGps_activate() == null) return;

        new MaterialDialog.Builder(this)
                .items(getResources().getStringArray(2130903042))
                .itemsCallbackSingleChoice(nav8Settings.getGps_activate(), (dialog, view, which, text) -> onGpsActivateSelected(dialog, view, which, text))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .build()
                .show();
    }
    /**
     * Returning true lets the dialog accept the chosen index, which is stored and shown at once.
     */
    private boolean onGpsActivateSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        nav8Settings.setGps_activate(which);
        gpsActivateText.setText(nav8Settings.getGps_activate() != null
                ? getResources().getStringArray(2130903042)[nav8Settings.getGps_activate()]
                : getResources().getStringArray(2130903042)[0]);

        return true;
    }
    /**
     * The bar is zero-based while the timeout starts at 1: bar position 4 shows and stores 5.
     */
    private void onFindTimeoutChanged(Integer progress) {
        findTimeoutText.setText(String.format("%d %s", progress + 1, getString(2131821151)));
        nav8Settings.setGps_find_timeout(progress + 1);
    }
}
