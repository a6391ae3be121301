package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import ru.melritra.pandora.R;

/**
 * Rows of number settings of the heater screen, each with a slider from its min to its max.
 */
public class WebastoAdapter extends ArrayAdapter<NumberSettingItem> {

    public WebastoAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_number_setting, parent, false);
        NumberSettingItem item = getItem(position);
        TextView title = view.findViewById(R.id.title);
        TextView value = view.findViewById(R.id.value);
        SeekBar bar = view.findViewById(R.id.seek_bar);
        title.setText(item.getTitle());
        value.setText(String.format("%d %s", item.getValue(), item.getUnit()));
        bar.setMax(item.getMax() - item.getMin());
        bar.setProgress(item.getValue() - item.getMin());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                item.setValue(progress + item.getMin());
                value.setText(String.format("%d %s", item.getValue(), item.getUnit()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}
