/*
 * Shows each parameter as a row with a slider between its min and max, a value label, and an
 * optional enable switch that hides the slider when it is off. Slider positions are integers, so
 * values are mapped through the item's scale as progress = scale × (value − min). Moving the
 * slider writes the value back into the item. Tapping the value label opens a numeric dialog, and
 * accepted input updates the item, the slider and the label. Tapping the title flips the switch.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxSeekBar;
import ru.melritra.pandora.R;

import java.util.Locale;

public class ParameterSliderAdapter extends ArrayAdapter<ParameterSliderItem> {

	public ParameterSliderAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(getContext()).inflate(2131493013, null);

		final TextView title = convertView.findViewById(R.id.title);
		final TextView subtitle = convertView.findViewById(R.id.subtitle);
		final TextView valueText = convertView.findViewById(R.id.value_text);
		final TextView minText = convertView.findViewById(R.id.min_text);
		final TextView maxText = convertView.findViewById(R.id.max_text);
		final SeekBar seekBar = convertView.findViewById(R.id.seek_bar);
		final SwitchCompat toggle = convertView.findViewById(R.id.toggle);
		final LinearLayout sliderLayout = convertView.findViewById(R.id.slider_layout);

		sliderLayout.setVisibility(getItem(position).isEnabled() ? View.VISIBLE : View.GONE);

		// A scale of exactly 1 shows whole numbers; any other scale shows one decimal place.
		minText.setText(String.format(Locale.ENGLISH, getItem(position).getScale() == 1 ? "%.0f %s" : "%.1f %s",
				getItem(position).getMin(), getItem(position).getUnit()));
		maxText.setText(String.format(Locale.ENGLISH, getItem(position).getScale() == 1 ? "%.0f %s" : "%.1f %s",
				getItem(position).getMax(), getItem(position).getUnit()));

		title.setText(getItem(position).getTitle());
		subtitle.setText(getItem(position).getSubtitle());

		// The slider covers min to max in steps of 1/scale. For example, min 16, max 30 and scale
		// 2 give a max progress of 2 × 30 − 2 × 16 = 28.
		seekBar.setMax((int) (getItem(position).getScale() * getItem(position).getMax()
				- getItem(position).getScale() * getItem(position).getMin()));

		// Progress is offset from min in the same way: with that min and scale, a value of 20
		// gives progress 40 − 32 = 8.
		seekBar.setProgress((int) (getItem(position).getScale() * getItem(position).getValue()
				- getItem(position).getScale() * getItem(position).getMin()));

		RxSeekBar.changes(seekBar).subscribe(p -> onProgressChanged(position, valueText, p));

		if (getItem(position).hasSwitch()) {
			toggle.setVisibility(View.VISIBLE);
			toggle.setChecked(getItem(position).isEnabled());
			toggle.setOnCheckedChangeListener((t, c) -> onEnabledChanged(position, sliderLayout, t, c));
		} else {
			// No change listener is attached here, so a title tap that flips this hidden switch
			// leaves the item and the slider as they are.
			toggle.setChecked(true);
			toggle.setVisibility(View.GONE);
		}

		RxView.clicks(title).subscribe(v -> toggleSwitch(toggle, v));
		RxView.clicks(valueText).subscribe(v -> showValueDialog(position, seekBar, valueText, v));

		return convertView;
	}

	private void onEnabledChanged(int position, LinearLayout slider, CompoundButton toggle, boolean checked) {
		getItem(position).setEnabled(checked);
		slider.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	private void showValueDialog(int position, SeekBar seekBar, TextView text, Void v) {
		MaterialDialog dialog = new MaterialDialog.Builder(getContext())
				.title(String.format("%s (%s)", getItem(position).getTitle(), getItem(position).getSubtitle().toLowerCase()))
				.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL)
				.input((String) null, null, (d, i) -> onValueEntered(position, seekBar, text, d, i))
				.show();

		// Fills the dialog with the current value, using the same decimal format as the labels.
		dialog.getInputEditText().setText(String.format(Locale.ENGLISH, getItem(position).getScale() == 1 ? "%.0f" : "%.1f",
				getItem(position).getValue()));
	}

	private void onValueEntered(int position, SeekBar seekBar, TextView textView, MaterialDialog dialog, CharSequence input) {
		try {
			Double value = Double.valueOf(input.toString());

			// Values outside min..max are dropped without notice, leaving the item and the views
			// unchanged.
			if (value >= getItem(position).getMin() && value <= getItem(position).getMax()) {
				getItem(position).setValue(value);

				// This uses the same mapping as getView, and the int cast truncates: with scale 1
				// and min 16, a value of 20.7 gives progress 4.
				seekBar.setProgress((int) (getItem(position).getScale() * value
						- getItem(position).getScale() * getItem(position).getMin()));

				textView.setText(String.format(Locale.ENGLISH, getItem(position).getScale() == 1 ? "%.0f %s" : "%.1f %s",
						value, getItem(position).getUnit()));
			}
		} catch (Exception e) {
			// input that is not a number is ignored
		}
	}

	private static void toggleSwitch(SwitchCompat toggle, Void v) {
		toggle.toggle();
	}

	/**
	 * This is the inverse mapping, value = (progress + scale × min) / scale. Progress 8 with min
	 * 16 and scale 2 gives (8 + 32) / 2 = 20.
	 */
	private void onProgressChanged(int position, TextView valueText, Integer progress) {
		getItem(position).setValue((progress + getItem(position).getScale() * getItem(position).getMin())
				/ getItem(position).getScale());

		valueText.setText(String.format(Locale.ENGLISH, getItem(position).getScale() == 1 ? "%.0f %s" : "%.1f %s",
				getItem(position).getValue(), getItem(position).getUnit()));
	}

}
