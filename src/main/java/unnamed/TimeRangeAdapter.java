/*
 * Shows each time range item as a row with a title and separate start and end times, each with its
 * own enable switch. Times are stored as minutes since midnight and shown as HH:MM, and a null
 * time hides that half of the row. Tapping a visible time opens a 24-hour picker only while its
 * switch is on. The picked time is written back to the item and to the label.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jakewharton.rxbinding.view.RxView;
import ru.melritra.pandora.R;

public class TimeRangeAdapter extends ArrayAdapter<TimeRangeItem> {

	public TimeRangeAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(getContext()).inflate(2131492978, null);

		final TextView title = convertView.findViewById(R.id.title);
		final TextView startTime = convertView.findViewById(R.id.start_time);
		final TextView endTime = convertView.findViewById(R.id.end_time);
		final SwitchCompat startToggle = convertView.findViewById(R.id.start_toggle);
		final SwitchCompat endToggle = convertView.findViewById(R.id.end_toggle);
		final LinearLayout startLayout = convertView.findViewById(R.id.start_layout);
		final LinearLayout endLayout = convertView.findViewById(R.id.end_layout);

		title.setText(getItem(position).getTitle());

		startToggle.setChecked(getItem(position).isStartEnabled());
		// The checked state is set before the listener is attached, so filling the row does not
		// write back to the item.
		startToggle.setOnCheckedChangeListener((t, c) -> onStartToggled(position, t, c));

		endToggle.setChecked(getItem(position).isEndEnabled());
		endToggle.setOnCheckedChangeListener((t, c) -> onEndToggled(position, t, c));

		if (getItem(position).getStartTime() != null) {
			// Minutes are split into hours and minutes, so 545 shows as 09:05.
			startTime.setText(String.format("%02d:%02d",
					getItem(position).getStartTime() / 60, getItem(position).getStartTime() % 60));
			startLayout.setVisibility(View.VISIBLE);
		} else {
			startLayout.setVisibility(View.GONE);
		}

		if (getItem(position).getEndTime() != null) {
			endTime.setText(String.format("%02d:%02d",
					getItem(position).getEndTime() / 60, getItem(position).getEndTime() % 60));
			endLayout.setVisibility(View.VISIBLE);
		} else {
			endLayout.setVisibility(View.GONE);
		}

		// Clicks are registered even on hidden layouts, but a view that is gone cannot be tapped,
		// so only rows that have a time open a picker.
		RxView.clicks(startLayout).subscribe(v -> pickStartTime(startToggle, position, startTime, v));
		RxView.clicks(endLayout).subscribe(v -> pickEndTime(endToggle, position, endTime, v));

		return convertView;
	}

	private void onStartToggled(int position, CompoundButton toggle, boolean checked) {
		getItem(position).setStartEnabled(checked);
	}

	private void onEndToggled(int position, CompoundButton toggle, boolean checked) {
		getItem(position).setEndEnabled(checked);
	}

	private void pickStartTime(SwitchCompat toggle, int position, TextView textView, Void v) {
		// The switch state, not the item's flag, gates the picker; the two agree because the
		// toggle listener copies the switch into the item.
		if (toggle.isChecked()) {
			new TimePickerDialog(getContext(), (picker, h, m)
					-> setStartTime(position, textView, picker, h, m),
					getItem(position).getStartTime() / 60, getItem(position).getStartTime() % 60, true)
					.show();
		}
	}

	private void pickEndTime(SwitchCompat toggle, int position, TextView textView, Void v) {
		if (toggle.isChecked()) {
			new TimePickerDialog(getContext(), (picker, h, m)
					-> setEndTime(position, textView, picker, h, m),
					getItem(position).getEndTime() / 60, getItem(position).getEndTime() % 60, true)
					.show();
		}
	}

	private void setStartTime(int position, TextView textView, TimePicker view, int h, int m) {
		// Hour and minute are packed back into minutes, so 9 h 5 min stores 545. The label is then
		// rebuilt from the stored value.
		getItem(position).setStartTime(h * 60 + m);
		textView.setText(String.format("%02d:%02d",
				getItem(position).getStartTime() / 60, getItem(position).getStartTime() % 60));
	}

	private void setEndTime(int position, TextView textView, TimePicker view, int h, int m) {
		// Packing is the same as for the start time, so 23:30 stores 23 × 60 + 30 = 1410.
		getItem(position).setEndTime(h * 60 + m);
		textView.setText(String.format("%02d:%02d",
				getItem(position).getEndTime() / 60, getItem(position).getEndTime() % 60));
	}
}
