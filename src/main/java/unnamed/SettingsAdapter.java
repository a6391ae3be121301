/*
 * Binds SettingItem rows with an icon, title and subtitle, a 0 to 100 value and an optional on/off
 * switch. The value can be set with a seek bar or typed into a dialog. A typed value sets the item
 * and moves the bar, and bar changes set the item and update the percentage text. A null enabled
 * flag means the row has no switch and its value block always shows.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import ru.melritra.pandora.R;

/**
 * Элемент настроек
 */

public class SettingsAdapter extends ArrayAdapter<SettingItem> {

    public SettingsAdapter(Context context) {
        super(context, 0);
    }

    //<editor-fold desc="Callbacks">
    private void onVisibilityToggled(int position, LinearLayout layout, CompoundButton compoundButton, boolean isChecked) {
        getItem(position).setEnabled(isChecked);

        layout.setVisibility(!isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * Only whole numbers from 0 to 100 inclusive are applied. "42" sets the item and moves the
     * bar, which also triggers onProgressSet. "150" is ignored, and non-numeric text throws
     * NumberFormatException, which is caught and also ignored.
     */
    private void onValueEntered(int position, SeekBar bar, MaterialDialog dialog, CharSequence input) {
        try {
            int value = Integer.valueOf(input.toString());

            if (value >= 0 && value <= 100) {
                getItem(position).setValue(value);
                bar.setProgress(value);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * For example, progress 30 stores 30 and shows "30 %".
     */
    private void onProgressSet(int position, TextView valueText, Integer progress) {
        getItem(position).setValue(progress);
        valueText.setText(progress + " %");
    }

    private static void toggleSwitch(SwitchCompat toggle, Void aVoid) {
        toggle.toggle();
    }

    /**
     * The dialog title reads "Title (subtitle in lower case)", and the input field is prefilled
     * with the current value.
     */
    private void showValueDialog(int position, SeekBar bar, Void aVoid) {
        new MaterialDialog.Builder(getContext())
                .title(String.format("%s (%s)", getItem(position).getTitle(), getItem(position).getSubtitle().toLowerCase()))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(null, null, (dialog, input) -> onValueEntered(position, bar, dialog, input))
                .show()
                .getInputEditText().setText(getItem(position).getValue().toString());
    }
    //</editor-fold>

    @android.support.annotation.NonNull
    @Override
    @SuppressLint({"SetTextI18n", "ViewHolder"})
    public View getView(int position, View convertView, @android.support.annotation.NonNull ViewGroup parent) {
        convertView = LayoutInflater.from(getContext()).inflate(2131493117, null);

        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView titleText = (TextView) convertView.findViewById(R.id.title);
        TextView valueText = (TextView) convertView.findViewById(R.id.value);
        TextView progressText = (TextView) convertView.findViewById(R.id.input);
        SwitchCompat toggle = (SwitchCompat) convertView.findViewById(R.id.toggle);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.adaptive_item_layout);
        SeekBar bar = (SeekBar) convertView.findViewById(R.id.adaptive_seekbar);

        iconView.setImageResource(getItem(position).getIcon());
        titleText.setText(getItem(position).getTitle());
        valueText.setText(getItem(position).getSubtitle());
        bar.setProgress(getItem(position).getValue());

        // The block is visible when the enabled flag is null or true, and hidden only when it is
        // false.
        layout.setVisibility(getItem(position).getEnabled() == null || getItem(position).getEnabled() ? View.VISIBLE : View.GONE);

        RxSeekBar.changes(bar).subscribe(progress -> onProgressSet(position, progressText, progress));

        // Switching sets the item's flag and shows or hides the value block; a tap anywhere on the
        // row root toggles the same switch.
        if (getItem(position).getEnabled() != null) {
            toggle.setChecked(getItem(position).getEnabled());
            toggle.setOnCheckedChangeListener((compoundButton, isChecked) -> onVisibilityToggled(position, layout, compoundButton, isChecked));

            RxView.clicks(convertView.findViewById(R.id.root)).subscribe(aVoid -> toggleSwitch(toggle, aVoid));

        } else {
            toggle.setVisibility(View.GONE);
        }

        RxView.clicks(progressText).subscribe(aVoid -> showValueDialog(position, bar, aVoid));

        return convertView;
    }
}
